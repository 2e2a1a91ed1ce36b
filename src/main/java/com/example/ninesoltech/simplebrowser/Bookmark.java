/*
 * Plain holder for a title, URL and id; DatabaseHelper fills it for both bookmark and history
 * rows, and the two list adapters display it.
 */
package com.example.ninesoltech.simplebrowser;

public class Bookmark {
    public String title;
    public String url;
    public int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
