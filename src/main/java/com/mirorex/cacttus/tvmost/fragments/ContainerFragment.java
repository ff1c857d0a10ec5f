package com.mirorex.cacttus.tvmost.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirorex.cacttus.tvmost.R;

/**
 * Klasa za kontajner
 */

public class ContainerFragment extends Fragment {

    private String title = "";
    private Fragment fragment;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On the first creation it shows the news list; after recreation the child fragment
        // manager restores the shown child, and only the title comes back from the saved state.
        if (savedInstanceState == null) {
            fragment = new NewsFragment();
            setContent(fragment);
            setTitle("Vesti");
        } else {
            setTitle(savedInstanceState.getString("title"));
        }

        return inflater.inflate(R.layout.fragment_container, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
    }

    public void setContent(Fragment frg) {
        this.fragment = frg;
        // Replaces whatever is in container_view, so only one child fragment is shown at a time.
        getChildFragmentManager().beginTransaction().replace(R.id.container_view, frg).commit();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
