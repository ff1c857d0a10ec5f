/*
 * Stand-in for the YouTube Android Player API, which no package registry serves: only what the
 * app calls. Its YouTubeBaseActivity is a plain Activity.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
