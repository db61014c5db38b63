/*
 * Immutable record of one post, set once in the constructor. All three values are strings kept
 * exactly as given, so the date is neither parsed nor checked here.
 */
package com.ixrivik.objects;

/**
 * One news post: its author, text and date as the news server sends them.
 */
public class NewsItem {
    private String user;
    private String status;
    private String date;

    public NewsItem(String user, String status, String date) {
        this.user = user;
        this.status = status;
        this.date = date;
    }

    public String getUser() {
        return user;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }
}
