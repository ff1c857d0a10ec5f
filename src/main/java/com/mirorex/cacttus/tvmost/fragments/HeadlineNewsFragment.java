/*
 * Shows the latest headlines in a three-column asymmetric grid with pull-to-refresh. refreshData
 * fetches the first 20 posts, sets span and position values on each item, and hands the list to a
 * DefaultListAdapter. The grid reaches that adapter through an AsymmetricGridViewAdapter wrapper.
 * Tapping a cell opens SingleNewActivity with that headline sent as JSON.
 */
package com.mirorex.cacttus.tvmost.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridView;
import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridViewAdapter;
import com.felipecsl.asymmetricgridview.library.Utils;
import com.google.gson.Gson;
import com.mirorex.cacttus.tvmost.R;
import com.mirorex.cacttus.tvmost.activities.SingleNewActivity;
import com.mirorex.cacttus.tvmost.adapters.DefaultListAdapter;
import com.mirorex.cacttus.tvmost.api.TVMostService;
import com.mirorex.cacttus.tvmost.models.NewsHeadline;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Klasa za fragment za glavne vesti
 */

public class HeadlineNewsFragment extends Fragment implements AdapterView.OnItemClickListener {

    private AsymmetricGridView listView;
    private DefaultListAdapter adapter;
    private SwipeRefreshLayout swipeContainer;

    public HeadlineNewsFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.primary_layout_home, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (AsymmetricGridView) view.findViewById(R.id.listView);
        // This adapter holds the items; getNewAdapter wraps it for the grid, and refreshData and
        // onItemClick use it directly.
        adapter = new DefaultListAdapter(getContext());
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        swipeContainer.setRefreshing(true);
        // The reply arrives later, after the grid below has been set up with its adapter.
        refreshData();

        listView.setRequestedColumnCount(3);
        // A 3 dp gap between columns, converted to pixels for this device.
        listView.setRequestedHorizontalSpacing(Utils.dpToPx(getContext(), 3));
        listView.setAdapter(getNewAdapter());
        // Debug mode, which draws borders around every cell, stays off in the shipped screen.
        listView.setDebugging(false); //true draws a red border around each View
        listView.setOnItemClickListener(this); // using native onItemClick

    }

    private AsymmetricGridViewAdapter getNewAdapter() {
        return new AsymmetricGridViewAdapter(getContext(), listView, adapter);
    }

    public void refreshData() {
        //downloading recent news, first page, ipp = 20
        Call<List<NewsHeadline>> callForRecentNews = TVMostService.retrofit.create(TVMostService.class).getNewsFromCountForHeadline("posts", 1, 20);
        callForRecentNews.enqueue(new Callback<List<NewsHeadline>>() {

            @Override
            public void onResponse(Call<List<NewsHeadline>> call, Response<List<NewsHeadline>> response) {
                if (response.code() == 200) {
                    // Only a reply with more than 10 items replaces the grid, which also ensures
                    // that indexes 0 to 2 exist. A shorter reply leaves the old items and just
                    // stops the spinner.
                    if (response.body().size() > 10) {
                        List<NewsHeadline> temp_news = response.body();
                        List<NewsHeadline> news = new ArrayList<>();

                        NewsHeadline n0 = temp_news.get(0);
                        NewsHeadline n1 = temp_news.get(1);
                        NewsHeadline n2 = temp_news.get(2);

                        //set params for gridView
                        n0.setColSpanRowSpanAndPosition(2, 4, 0);
                        n1.setColSpanRowSpanAndPosition(1, 2, 1);
                        n2.setColSpanRowSpanAndPosition(1, 2, 1);

                        news.add(n0);
                        news.add(n1);
                        news.add(n2);

                        for (int i = 3; i < temp_news.size(); i++) {

                            NewsHeadline n = temp_news.get(i);
                            // Every later item gets 3, the full column count, as its first value,
                            // and its list index as position. With 20 items, that covers indexes 3
                            // to 19.
                            n.setColSpanRowSpanAndPosition(3, 1, i);
                            news.add(n);
                        }

                        // Replaces the adapter's items rather than appending.
                        adapter.setItems(news);

                    }

                    swipeContainer.setRefreshing(false);
                } else {
                    swipeContainer.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<List<NewsHeadline>> call, Throwable t) {
                swipeContainer.setRefreshing(false);
                // onFailure is reached for any thrown error, not only lost connectivity, and
                // always shows this same message.
                Toast.makeText(getContext(),"No Internet Access",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onItemClick(@NonNull AdapterView<?> parent, @NonNull View view, int position, long id) {
        // Uses the same JSON hand-off to SingleNewActivity as the category list.
        NewsHeadline news = adapter.getItem(position);
        Gson gson = new Gson();
        String obj = gson.toJson(news);
        Intent i = new Intent(getContext(), SingleNewActivity.class);
        i.putExtra("news", obj);
        startActivity(i);
    }
}
