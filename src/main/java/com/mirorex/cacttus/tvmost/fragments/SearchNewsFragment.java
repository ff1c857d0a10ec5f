/*
 * Shows a pull-to-refresh list of search results for the query passed in the fragment's arguments,
 * fetched from TVMostService.getPageCountSearch in pages of count items. refreshList starts again
 * at page 1 and replaces the adapter's rows; the scroll listener calls updateList to append the
 * next page as the bottom comes near. Both move page forward on a 200 response and set
 * lockLoadingData once a page comes back short. The loading flag, set by the scroll listener and
 * by refreshList, lets only one request run at a time, and a refresh cancels a pending next-page
 * call. Tapping a result opens SingleNewActivity with that item as JSON.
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
import com.mirorex.cacttus.tvmost.adapters.RecyclerItemClickListener;
import com.mirorex.cacttus.tvmost.adapters.SearchNewsAdapter;
import com.mirorex.cacttus.tvmost.api.TVMostService;
import com.mirorex.cacttus.tvmost.models.News;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchNewsFragment extends Fragment {

    private RecyclerView recyclerView;
    private SearchNewsAdapter adapter;
    private SwipeRefreshLayout swipeContainer;
    //===== endless loading =======
    private int lastVisibleItem = 1, totalItemCount = 10;
    /**
     * Rows that may remain below the last visible one before the next page is requested; it is
     * larger here than in the plain news list, so pages are asked for earlier.
     */
    private int visibleThreshold = 8;
    private boolean loading = false;
    /** The next page's request while it runs; a refresh cancels it. */
    private Call<List<News>> nextPageCall;
    //===== working with pages ======
    private boolean lockLoadingData;
    /**
     * Page size sent with every request and compared against each returned page to detect the end
     * of the results.
     */
    private int count = 10;
    /**
     * Number of the next page to request; it starts at 1 and returns to 1 on each refresh.
     */
    private int page = 1;
    /**
     * Search query sent with every request; it is read once, when the view is created, and kept
     * for later pages and refreshes.
     */
    private String searchText;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // Expects the arguments Bundle to carry the query under "searchText".
         searchText = getArguments().getString("searchText");
        return inflater.inflate(R.layout.primary_layout,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        adapter = new SearchNewsAdapter(getContext());
        swipeContainer = (SwipeRefreshLayout)view.findViewById(R.id.swipeContainer);
        // Shows the spinner for the first search, which no pull gesture started.
        swipeContainer.setRefreshing(true);

        // Runs before setUpNewsAdapter; its callback fills the adapter created above, which is
        // attached to the RecyclerView afterwards.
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
            // Page 1 and a cleared lock let a refresh load pages again after an earlier short last
            // page.
            resetPageCount();
            // A scroll asks for no page during the refresh, and a next page still on its way
            // belonged to the old list.
            setLoadingStatus(true);
            if (nextPageCall != null) {
                nextPageCall.cancel();
            }
            TVMostService tvMostService = TVMostService.retrofit.create(TVMostService.class);
            // Requests "posts" page 1 for searchText, because resetPageCount has just run.
            Call<List<News>> callForRecentNewsCategory = tvMostService.getPageCountSearch("posts",page,count,searchText);
            // Shows the spinner on every refresh, the first load included, until a callback hides
            // it.
            swipeContainer.setRefreshing(true);
            callForRecentNewsCategory.enqueue(new Callback<List<News>>() {
                @Override
                public void onResponse(Call<List<News>> call, Response<List<News>> response) {
                    // Only a 200 counts as success; other codes and failures clear loading and the
                    // spinner but keep the old results and page number.
                    if    (response.code()==200){
                        // Example: after page 1 arrives, page is 2, which the next scroll
                        // requests.
                        increasePageCount();
                        List<News> news = response.body();
                        // Replaces the results instead of appending.
                        setData(news);
                        setLoadingStatus(false);
                        // Example: a page of 4 with count 10 locks further loading; a page of 10
                        // leaves it open.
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
                TVMostService tvMostService = TVMostService.retrofit.create(TVMostService.class);
                Call<List<News>> callForRecentNews = tvMostService.getPageCountSearch("posts", page, count, searchText);
                // Stored so a refresh can cancel it.
                nextPageCall = callForRecentNews;
                callForRecentNews.enqueue(new Callback<List<News>>() {
                    @Override
                    public void onResponse(Call<List<News>> call, Response<List<News>> response) {
                        if (response.code() == 200) {
                            increasePageCount();
                            List<News> news = response.body();
                            // Appends after the results already shown.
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
                        // A cancel comes only from refreshList, which has already set loading for
                        // its own request; returning keeps that state.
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
                                    // The chosen result is passed to SingleNewActivity as a Gson
                                    // JSON string under the extra "news".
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
                    // Example: 10 results, last visible position 2, threshold 8 gives 10 <= 10, so
                    // a page is requested; at position 1 it is 10 <= 9, so nothing is sent. The
                    // isLoading check stops further scroll events from sending a second request.
                    if (!isLoading() && totalItemCount <= (lastVisibleItem + visibleThreshold)){
                        // Set before the request, so scroll events during it are ignored.
                        setLoadingStatus(true);
                        updateList();
                    }
                }
            });
        }

        private void checkForLockLoadingData(int size) {
            // A full last page leaves loading open; the next, empty page locks it, since 0 < 10.
            if(size<count){
                lockLoadingData = true;
            }
        }

        private void increasePageCount() {
            // Called only after a 200 response, so a page that failed is requested again on the
            // next qualifying scroll.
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
