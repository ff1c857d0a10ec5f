package com.mirorex.cacttus.tvmost.models;

/**
 * A page of the site ("O nama"): its title and its HTML text.
 */
public class ProgramModel {
    private String title;
    private String text;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
