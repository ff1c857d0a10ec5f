/*
 * Stand-in for the YouTube Android Player API, which no package registry serves: only what the
 * app calls. The stand-in never fails, so it names no reason for a failure.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
