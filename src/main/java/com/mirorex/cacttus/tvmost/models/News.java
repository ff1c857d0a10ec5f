package com.mirorex.cacttus.tvmost.models;

/**
 * One post as the server sends it; Gson fills the fields by their JSON keys.
 */
public class News {
    // A plain integer, also used as the notification id
    private String id;
    private String title;
    private String text;
    // Format "HH:mm, dd.MM.yyyy"
    private String time;
    private String category;
    private String image;
    private String image_big;
    private String url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public String getCategory() {
        return category;
    }

    public String getImage() {
        return image;
    }

    public String getImage_big() {
        return image_big;
    }

    public String getUrl() {
        return url;
    }
}
