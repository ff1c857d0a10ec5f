/*
 * The main screen is a ViewPager whose adapter is given one ContainerFragment, and the options
 * menu and the search box change what that container shows. onCreate takes back the container that
 * the fragment manager restored after recreation, or makes a new one titled "Vesti".
 * onSaveInstanceState stores the container under CONTAINER so that the next onCreate can find it.
 * Every category choice, the news item and each submitted search go through showInContainer. The
 * about and settings items start other activities instead.
 */
package com.mirorex.cacttus.tvmost.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.mirorex.cacttus.tvmost.R;
import com.mirorex.cacttus.tvmost.adapters.NewsFragmentAdapter;
import com.mirorex.cacttus.tvmost.fragments.CategoryNewsFragment;
import com.mirorex.cacttus.tvmost.fragments.ContainerFragment;
import com.mirorex.cacttus.tvmost.fragments.NewsFragment;
import com.mirorex.cacttus.tvmost.fragments.SearchNewsFragment;

/**
 * Glavna aktivnost: naslovne vesti, kontejner (vesti, kategorija ili pretraga) i video.
 */

public class MainActivity extends AppCompatActivity {

    /**
     * Key under which onSaveInstanceState stores the container and onCreate looks it up again;
     * both must use the same key.
     */
    private static final String CONTAINER = "container";

    private ViewPager viewPager;
    private NewsFragmentAdapter adapter;
    /**
     * The same instance the adapter holds, so showInContainer changes the tab the pager shows by
     * changing this object in place.
     */
    private ContainerFragment containerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // After recreation the fragment manager has the container back, with its content.
        if (savedInstanceState != null) {
            containerFragment = (ContainerFragment) getSupportFragmentManager().getFragment(savedInstanceState, CONTAINER);
        } else {
            // Titled now: the tabs read the title before the container has made its view.
            containerFragment = new ContainerFragment();
            containerFragment.setTitle("Vesti");
        }
        adapter = new NewsFragmentAdapter(getSupportFragmentManager(), containerFragment);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with getFragment in onCreate: after recreation the activity keeps the container
        // with its content and title instead of making a fresh "Vesti" one.
        getSupportFragmentManager().putFragment(outState, CONTAINER, containerFragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Only a submitted query acts; onQueryTextChange returns false, so typing is left to the
        // SearchView's own handling.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is both the fragment's "searchText" argument and the tab title, so
                // submitting "most" makes the tabs read Naslovna, most, Video.
                showInContainer(new SearchNewsFragment(), "searchText", query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // All category items share the categories group, so this one check covers all of them;
        // each item's title is the category name, e.g. "ekonomija".
        if (item.getGroupId() == R.id.categories) {
            showInContainer(new CategoryNewsFragment(), "category", item.getTitle().toString());
            return true;
        }
        switch (item.getItemId()) {
            case R.id.action_news:
                // With a null key the NewsFragment gets no arguments, and "Vesti" only titles the
                // tab.
                showInContainer(new NewsFragment(), null, "Vesti");
                return true;
            case R.id.action_about:
                startActivity(new Intent(this, SinglePageActivity.class));
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsKontaktPlus.class));
                return true;
        }
        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the fragment in the container tab, titled by the value, and turns to that tab. The
     * value also goes to the fragment as the argument named by the key, if one is given.
     */
    private void showInContainer(Fragment fragment, String key, String value) {
        if (key != null) {
            Bundle arguments = new Bundle();
            arguments.putString(key, value);
            fragment.setArguments(arguments);
        }
        // Content and title are set before notifyDataSetChanged, so the refresh already sees the
        // new tab title.
        containerFragment.setContent(fragment);
        containerFragment.setTitle(value);
        adapter.notifyDataSetChanged();
        // Index 1 is the container's tab; false jumps there without the scroll animation.
        viewPager.setCurrentItem(1, false);
    }
}
