/*
 * Shows a pull-to-refresh list of news posts fetched from TVMostService in pages of count items,
 * and adds the next page as the user scrolls near the bottom. refreshList starts again at page 1
 * and replaces the adapter's rows, while the scroll listener calls updateList to append. Both move
 * page forward on a 200 response and set lockLoadingData once a page comes back short. The scroll
 * listener and both request callbacks share the loading flag, so only one page request runs at a
 * time, and a refresh cancels a pending next-page call. Tapping a row opens SingleNewActivity with
 * that item as JSON.
 */
package com.mirorex.cacttus.tvmost.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.mirorex.cacttus.tvmost.R;
import com.mirorex.cacttus.tvmost.activities.SingleNewActivity;
import com.mirorex.cacttus.tvmost.adapters.NewsAdapter;
import com.mirorex.cacttus.tvmost.adapters.RecyclerItemClickListener;
import com.mirorex.cacttus.tvmost.api.TVMostService;
import com.mirorex.cacttus.tvmost.models.News;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsFragment extends Fragment {

    private RecyclerView recyclerView;
    private NewsAdapter adapter;
    private SwipeRefreshLayout swipeContainer;
    //===== endless loading =======
    private int lastVisibleItem, totalItemCount;
    /**
     * How many rows may remain below the last visible one before the next page is requested;
     * onScrolled shows a worked case.
     */
    private int visibleThreshold = 5;
    /**
     * Set true by the scroll listener before a page request and by a refresh, and cleared by their
     * responses or failures, so no page is asked for while another request runs.
     */
    private boolean loading = false;
    /** The next page's request while it runs; a refresh cancels it. */
    private Call<List<News>> nextPageCall;
    //===== workin with pages ======
    private boolean lockLoadingData;
    /**
     * Page size sent with every request, and also the size a page is compared against to detect
     * the last page.
     */
    private int count = 10;
    /**
     * Number of the next page to request; it starts at 1, and each refresh sets it back to 1.
     */
    private int page = 1;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout attributes are not resolved against the
        // container.
        return inflater.inflate(R.layout.primary_layout,null);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        adapter = new NewsAdapter(getContext());
        swipeContainer = (SwipeRefreshLayout)view.findViewById(R.id.swipeContainer);
        // Shows the spinner for the first load, which no pull gesture started; the response
        // callbacks turn it off again.
        swipeContainer.setRefreshing(true);

        // Runs before setUpNewsAdapter; its callback fills the adapter created above, which
        // setUpNewsAdapter then attaches to the RecyclerView.
        refreshList();

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
        setUpNewsAdapter();
    }

    private void refreshList() {
        // Going back to page 1 and clearing the lock means scrolling can load pages again after an
        // earlier short last page.
        resetPageCount();
        // A scroll asks for no page during the refresh, and a next page still on its way
        // belonged to the old list.
        setLoadingStatus(true);
        if (nextPageCall != null) {
            nextPageCall.cancel();
        }
        TVMostService rtvPlusService = TVMostService.retrofit.create(TVMostService.class);
        // Requests "posts" page 1 here, because resetPageCount has just run.
        Call<List<News>> callForRecentNews = rtvPlusService.getNewsFromCount("posts",page,count);
        callForRecentNews.enqueue(new Callback<List<News>>() {
            @Override
            public void onResponse(Call<List<News>> call, Response<List<News>> response) {
                // Only a 200 counts as success. Any other code, like a failure, just clears
                // loading and the spinner, so the old rows and page number stay as they were.
                if(response.code() == 200){
                    // Example: once page 1 has loaded, page becomes 2, and the next scroll asks
                    // for page 2.
                    increasePageCount();
                    List<News> news = response.body();
                    // Replaces the rows instead of appending, so rows from earlier pages are
                    // dropped.
                    setData(news);
                    setLoadingStatus(false);
                    // Example: 7 items with count 10 locks further loading; 10 items leave it
                    // open.
                    checkForLockLoadingData(news.size());
                    swipeContainer.setRefreshing(false);
                }
                else {
                    setLoadingStatus(false);
                    swipeContainer.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<List<News>> call, Throwable t) {
                setLoadingStatus(false);
                swipeContainer.setRefreshing(false);
            }
        });
    }

    private void updateList() {
        if (!lockLoadingData) {
            TVMostService rtvPlusService = TVMostService.retrofit.create(TVMostService.class);
            Call<List<News>> callForRecentNews = rtvPlusService.getNewsFromCount("posts", page, count);
            // Stored so refreshList can cancel this request if the list is refreshed while it
            // runs.
            nextPageCall = callForRecentNews;
            callForRecentNews.enqueue(new Callback<List<News>>() {
                @Override
                public void onResponse(Call<List<News>> call, Response<List<News>> response) {
                    if (response.code() == 200) {
                        increasePageCount();
                        List<News> news = response.body();
                        // Appends after the rows already shown.
                        addData(news);
                        setLoadingStatus(false);
                        checkForLockLoadingData(news.size());
                        swipeContainer.setRefreshing(false);
                    } else {
                        setLoadingStatus(false);
                        swipeContainer.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(Call<List<News>> call, Throwable t) {
                    // Only refreshList cancels this call, and it has already set loading for its
                    // own request; returning here keeps that flag and the spinner as the refresh
                    // left them.
                    if (call.isCanceled()) {
                        return;
                    }
                    setLoadingStatus(false);
                    swipeContainer.setRefreshing(false);
                }
            });
        }
    }

    private void setUpNewsAdapter() {
        final LinearLayoutManager mLinearLayoutManagerVertical = new LinearLayoutManager(getContext());
        mLinearLayoutManagerVertical.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(mLinearLayoutManagerVertical);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), recyclerView,
                        new RecyclerItemClickListener.OnItemClickListener() {
                            @Override public void onItemClick(View view, int position) {
                                News news = adapter.getNewsInPosition(position);
                                Gson gson = new Gson();
                                // The item is passed to SingleNewActivity as a Gson JSON string
                                // under the extra "news".
                                String obj = gson.toJson(news);
                                Intent i = new Intent(getContext(),SingleNewActivity.class);
                                i.putExtra("news",obj);
                                startActivity(i);
                            }

                            @Override public void onItemLongClick(View view, int position) {
                            }
                        })
        );
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Both values are read fresh on every scroll event.
                totalItemCount = adapter.getItemCount();
                lastVisibleItem = mLinearLayoutManagerVertical.findLastVisibleItemPosition();
                // Example: 10 items, last visible position 5, threshold 5 gives 10 <= 10, so a
                // page is requested; at position 4 it is 10 <= 9, so nothing happens. The
                // isLoading check stops further scroll events from sending a second request.
                if (!isLoading() && totalItemCount <= (lastVisibleItem + visibleThreshold)){
                    setLoadingStatus(true);
                    updateList();
                }
            }
        });
    }

    private void checkForLockLoadingData(int size) {
        // A full last page leaves loading open; the empty page that follows then locks it, since 0
        // < 10.
        if(size<count){
           lockLoadingData = true;
        }
    }

    private void increasePageCount() {
       // Called only after a 200 response, so a page that failed is requested again on the next
       // qualifying scroll.
       page++;
    }

    private void resetPageCount() {
        page = 1;
        lockLoadingData = false;
    }

    private void addData(List<News> news) {
        adapter.addData(news);
    }

    public void setData(List<News> news) {
        adapter.setData(news);
    }

    public void setLoadingStatus(boolean status) {
        loading = status;
    }
    public boolean isLoading() {
        return loading;
    }
}
