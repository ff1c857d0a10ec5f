/*
 * Shows one news category as an endlessly scrolling RecyclerView list, fed page by page from the
 * posts API. refreshList reloads page 1 on creation and on swipe, replaces the list, and records
 * the newest item's date for that category. As the end of the list nears, the scroll listener
 * calls updateList to append the next page. Both paths share page, loading and lockLoadingData.
 * page moves forward only after a 200 reply, loading keeps scrolling to one page request at a
 * time, and a short page stops further loading until the next refresh.
 */
package com.mirorex.cacttus.tvmost.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.mirorex.cacttus.tvmost.adapters.NewsCategoryAdapter;
import com.mirorex.cacttus.tvmost.adapters.RecyclerItemClickListener;
import com.mirorex.cacttus.tvmost.api.TVMostService;
import com.mirorex.cacttus.tvmost.models.News;
import com.mirorex.cacttus.tvmost.notifications.SharedPreferencesControllerKontaktPlus;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Klasa za fragment svih vesti za pojedinacnu kategoriju
 */

public class CategoryNewsFragment extends Fragment {
    private RecyclerView recyclerView;
    private NewsCategoryAdapter adapter;
    private SwipeRefreshLayout swipeContainer;

    /**
     * Each scroll overwrites the first two. Another page is asked for once the last visible
     * position plus 8 reaches the item count: with 10 items, that is when position 2 is visible.
     */
    private int lastVisibleItem = 1, totalItemCount = 10, visibleThreshold = 8;

    /**
     * Set before a page request starts and cleared when a reply or failure arrives, so scrolling
     * starts no second request meanwhile.
     */
    private boolean loading = false;
    /** The next page's request while it runs; a refresh cancels it. */
    private Call<List<News>> nextPageCall;
    private String category;
    /**
     * Set when a page comes back with fewer than count items. While it holds, updateList sends
     * nothing, and resetPageCount clears it.
     */
    private boolean lockLoadingData;

    /**
     * count is the page size sent as ipp. page is the next 1-based page to fetch.
     */
    private int count = 10, page = 1;

    public CategoryNewsFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs an arguments bundle holding "category"; with no arguments, getArguments() is null
        // and this line throws.
        category = getArguments().getString("category");
        return inflater.inflate(R.layout.primary_layout, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        adapter = new NewsCategoryAdapter(getContext());
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        swipeContainer.setRefreshing(true);
        // The reply arrives later on the main thread, so the adapter exists by then even though it
        // is attached to the list only below.
        refreshList();
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });

        setUpNewsAdapter();

    }

    //Refreshing list starting from first page with default number of new per page
    private void refreshList() {
        resetPageCount();
        // A scroll asks for no page during the refresh, and a next page still on its way
        // belonged to the old list.
        setLoadingStatus(true);
        if (nextPageCall != null) {
            nextPageCall.cancel();
        }
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        TVMostService rtvPlusService = TVMostService.retrofit.create(TVMostService.class);
        Call<List<News>> callForRecentNewsCategory = rtvPlusService.getNewsCategory("posts", category, page, count);
        // Keeps the spinner showing when the refresh is started from code rather than by a swipe.
        swipeContainer.setRefreshing(true);
        callForRecentNewsCategory.enqueue(new Callback<List<News>>() {

            @Override
            public void onResponse(Call<List<News>> call, Response<List<News>> response) {
                if (response.code() == 200) {
                    // After page 1 succeeds, the next scroll asks for page 2.
                    increasePageCount();
                    List<News> news = response.body();
                    // Replaces the whole list rather than appending.
                    setData(news);
                    if (news.size() > 0) {
                        if (news.get(0) != null) {
                            // Only the first item, the newest one in the reply, is saved as the
                            // last-seen date.
                            callSharedPreferenceSavingMethod(news.get(0), sp);
                        }

                    }
                    setLoadingStatus(false);
                    // For example, 7 items against a count of 10 locks loading.
                    checkForLockLoadingData(news.size());
                    swipeContainer.setRefreshing(false);

                } else {
                    // A non-200 reply leaves the list and page unchanged and only clears the busy
                    // state.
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

    //Saving date of last news by each category
    private void callSharedPreferenceSavingMethod(News news, SharedPreferences sharedPreferences) {
        SharedPreferencesControllerKontaktPlus spc = new SharedPreferencesControllerKontaktPlus(sharedPreferences);
        // Only these seven category keys save a date; any other category saves nothing.
        if ("KiM".equals(category)) {
            spc.saveDateForLastSeenKiMNews(news.getTime());
        } else if ("politika".equals(category)) {
            spc.saveDateForLastSeenPolitikaNews(news.getTime());
        } else if ("ekonomija".equals(category)) {
            spc.saveDateForLastSeenEkonomijaNews(news.getTime());
        } else if ("drustvo".equals(category)) {
            spc.saveDateForLastSeenDrustvoNews(news.getTime());
        } else if ("kultura".equals(category)) {
            spc.saveDateForLastSeenKulturaNews(news.getTime());
        } else if ("region".equals(category)) {
            spc.saveDateForLastSeenRegionNews(news.getTime());
        } else if ("svet".equals(category)) {
            spc.saveDateForLastSeenSvetNews(news.getTime());
        }

    }

    //Updating list if not lock for loading
    private void updateList() {

        // When locked, the loading flag the scroll listener just set stays true, so later scrolls
        // stop coming here until refreshList runs.
        if (!lockLoadingData) {
            TVMostService tvMostService = TVMostService.retrofit.create(TVMostService.class);
            Call<List<News>> callForRecentNews = tvMostService.getNewsCategory("posts", category, page, count);
            // Kept so that refreshList can cancel this request if it is still running.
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
                    // A request cancelled by a refresh leaves the flags alone, because the refresh
                    // now owns them.
                    if (call.isCanceled()) {
                        return;
                    }
                    setLoadingStatus(false);
                    swipeContainer.setRefreshing(false);
                }
            });
        }
    }

    //Setting up adapter for recycler view
    private void setUpNewsAdapter() {
        final LinearLayoutManager mLinearLayoutManagerVertical = new LinearLayoutManager(getContext());
        mLinearLayoutManagerVertical.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(mLinearLayoutManagerVertical);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped item is serialised to JSON with Gson and sent as the "news" extra to
                // SingleNewActivity.
                News news = adapter.getNewsInPosition(position);
                Gson gson = new Gson();
                String obj = gson.toJson(news);
                Intent i = new Intent(getContext(), SingleNewActivity.class);
                i.putExtra("news", obj);
                startActivity(i);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = adapter.getItemCount();
                lastVisibleItem = mLinearLayoutManagerVertical.findLastVisibleItemPosition();

                // Both checks together send one request per approach to the end. The lock inside
                // updateList stops requests once the last page has arrived.
                if (!isLoading() && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                    setLoadingStatus(true);
                    updateList();
                }
            }
        });

    }

    private void checkForLockLoadingData(int size) {

        // A full page of exactly count items does not lock. The next request may then return 0
        // items, which does lock.
        if (size < count) {
            lockLoadingData = true;
        }
    }

    private void increasePageCount() {
        page = page + 1;
    }

    /**
     * Also unlocks loading, so a refresh can page through the list again.
     */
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
