/*
 * An article of the public account: title, summary, date, cover picture and the page that shows it.
 */
package com.quaritor.android.net.modal;

public class Article {

    public String title;
    public String summary;
    private String date;
    private String album;
    private String detailUrl;

    public String getDate() {
        return date;
    }

    public String getAlbum() {
        return album;
    }

    public String getDetailUrl() {
        return detailUrl;
    }
}
