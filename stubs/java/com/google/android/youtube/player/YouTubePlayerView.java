/*
 * Stand-in for the YouTube Android Player API, which no package registry serves: only what the
 * app calls. The view plays nothing: initialize reports success at once with a player whose
 * loadVideo logs the id it is given, so a run shows which video was asked for.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private static final String TAG = "YouTubePlayer";

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        Log.i(TAG, "initialize with key " + developerKey);
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void loadVideo(String videoId) {
                Log.i(TAG, "loadVideo " + videoId);
            }
        }, false);
    }
}
