/*
 * Shows a pull-to-refresh list of videos fetched from TVMostService.getVideos in pages of count
 * items, and appends the next page as the user scrolls near the bottom. refreshListVideo starts
 * again at page 1 and replaces the adapter's rows; updateListVideo, called from the scroll
 * listener, appends. Both move page forward on a 200 response and set lockLoadingData once a page
 * comes back short. The loading flag, shared by the scroll listener and both callbacks, lets only
 * one request run at a time, and a refresh cancels a pending next-page call. Tapping a row opens
 * SingleVideo with that video as JSON.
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
import com.mirorex.cacttus.tvmost.activities.SingleVideo;
import com.mirorex.cacttus.tvmost.adapters.RecyclerItemClickListener;
import com.mirorex.cacttus.tvmost.adapters.VideoAdapter;
import com.mirorex.cacttus.tvmost.api.TVMostService;
import com.mirorex.cacttus.tvmost.models.VideoYoutubeNews;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoListFragment extends Fragment {

    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    private SwipeRefreshLayout swipeContainer;
    //===== endless loading =======
    private int lastVisibleItem = 1, totalItemCount = 10;
    /**
     * Rows that may remain below the last visible one before the next page is requested;
     * onScrolled shows a worked case.
     */
    private int visibleThreshold = 8;
    private boolean loading = false;
    /** The next page's request while it runs; a refresh cancels it. */
    private Call<List<VideoYoutubeNews>> nextPageCall;
    //===== working with pages ======
    private boolean lockLoadingData;
    /**
     * Page size sent with every request and compared against each returned page to detect the last
     * one.
     */
    private int count = 10;
    /**
     * Number of the next page to request; it starts at 1 and returns to 1 on each refresh.
     */
    private int page = 1;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses its own layout, so the RecyclerView and swipe container are looked up by the video
        // ids below.
        return inflater.inflate(R.layout.activity_video_list,null);
    }

    @Override
    public void onViewCreated(View view,  @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.videoRecycle);
        adapter = new VideoAdapter(getActivity());
        swipeContainer = (SwipeRefreshLayout)view.findViewById(R.id.swipeContainerVideo);
        // Shows the spinner for the first load, which no pull gesture started; the callbacks hide
        // it.
        swipeContainer.setRefreshing(true);

        // Runs before setUpNewsAdapter; its callback fills the adapter created above, which is
        // attached to the RecyclerView afterwards.
        refreshListVideo();

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshListVideo();
            }
        });
        setUpNewsAdapter();
    }
public void refreshListVideo (){
    // Page 1 and a cleared lock let scrolling load pages again after an earlier short last page.
    resetPage();
    // A scroll asks for no page during the refresh, and a next page still on its way
    // belonged to the old list.
    setLoadingStatus(true);
    if (nextPageCall != null) {
        nextPageCall.cancel();
    }
    TVMostService tvMostService = TVMostService.retrofit.create(TVMostService.class);
    // Requests "video" page 1, because resetPage has just run.
    Call<List<VideoYoutubeNews>> callForRecentVideos = tvMostService.getVideos("video",page, count);
    callForRecentVideos.enqueue(new Callback<List<VideoYoutubeNews>>() {
        @Override
        public void onResponse(Call<List<VideoYoutubeNews>> call, Response<List<VideoYoutubeNews>> response) {
            // Only a 200 counts as success; other codes and failures clear loading and the spinner
            // and leave the shown videos and page number unchanged.
            if(response.code() == 200){
                // Example: after page 1 arrives, page is 2, which the next scroll requests.
                increasePage();
                List<VideoYoutubeNews> videos = response.body();
                // Replaces the list instead of appending.
                setData(videos);
                setLoadingStatus(false);
                // Example: 6 videos with count 10 locks further loading; 10 leave it open.
                checkForLockLoadingData(videos.size());
                swipeContainer.setRefreshing(false);
            }
            else {
                setLoadingStatus(false);
                swipeContainer.setRefreshing(false);
            }
        }

        @Override
        public void onFailure(Call<List<VideoYoutubeNews>> call, Throwable t) {
            setLoadingStatus(false);
            swipeContainer.setRefreshing(false);
        }
    });

}
    private void updateListVideo() {
        if (!lockLoadingData) {
            TVMostService rtvPlusService = TVMostService.retrofit.create(TVMostService.class);
            Call<List<VideoYoutubeNews>> callForRecentVideos = rtvPlusService.getVideos("video", page, count);
            // Stored so refreshListVideo can cancel it.
            nextPageCall = callForRecentVideos;
            callForRecentVideos.enqueue(new Callback<List<VideoYoutubeNews>>() {
                @Override
                public void onResponse(Call<List<VideoYoutubeNews>> call, Response<List<VideoYoutubeNews>> response) {
                    if (response.code() == 200) {
                        increasePage();
                        List<VideoYoutubeNews> videos = response.body();
                        // Appends after the videos already shown.
                        addData(videos);
                        setLoadingStatus(false);
                        checkForLockLoadingData(videos.size());
                        swipeContainer.setRefreshing(false);
                    } else {
                        setLoadingStatus(false);
                        swipeContainer.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(Call<List<VideoYoutubeNews>> call, Throwable t) {
                    // A cancel comes only from refreshListVideo, which has already set loading for
                    // its own request; returning keeps that state and the spinner.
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
                                VideoYoutubeNews video = adapter.getVideoInPosition(position);
                                Gson gson = new Gson();
                                // The chosen video is passed to SingleVideo as a Gson JSON string
                                // under the extra "vimeoVideo".
                                String obj = gson.toJson(video);
                                Intent i = new Intent(getContext(),SingleVideo.class);
                                i.putExtra("vimeoVideo",obj);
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
                // Example: 10 videos, last visible position 2, threshold 8 gives 10 <= 10, so a
                // page is requested; at position 1 it is 10 <= 9, so nothing is sent. The
                // isLoading check stops further scroll events from sending a second request.
                if (!isLoading() && totalItemCount <= (lastVisibleItem + visibleThreshold)){
                    // Set before the request, so scroll events during it send nothing more.
                    setLoadingStatus(true);
                    updateListVideo();
                }
            }
        });
    }
    private void addData(List<VideoYoutubeNews> videos) {
        adapter.addData(videos);
    }

    public void setData(List<VideoYoutubeNews> videos) {
        adapter.setData(videos);
    }

    public void setLoadingStatus(boolean status) {
        loading = status;
    }

    private void checkForLockLoadingData(int size) {
        // A full last page leaves loading open; the next, empty page locks it, since 0 < 10.
        if(size<count){
            lockLoadingData = true;
        }
    }
    private void increasePage() {
        // Called only after a 200 response, so a page that failed is requested again on the next
        // qualifying scroll.
        page++;
    }

    private void resetPage() {
        // Paired with clearing the lock so a refresh starts again at the first page.
        page = 1;
        lockLoadingData = false;
    }

    public boolean isLoading() {
        return loading;
    }

}
