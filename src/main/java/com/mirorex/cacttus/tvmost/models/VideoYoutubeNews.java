package com.mirorex.cacttus.tvmost.models;

/**
 * A video post; video is its youtu.be or youtube.com link.
 */
public class VideoYoutubeNews {
    private String title;
    private String video;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getVideo() {
        return video;
    }

    public String getTime() {
        return time;
    }
}
