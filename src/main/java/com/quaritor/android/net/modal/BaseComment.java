/*
 * What a class dynamic and a reply to it share: id, text, score, author and pictures. The dynamic
 * list shows both kinds in one list.
 */
package com.quaritor.android.net.modal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseComment implements Serializable {

    public int id;
    public String comment;
    public int score;
    private User author;
    private List<DynamicImage> images = new ArrayList<>();

    public User getAuthor() {
        return author;
    }

    public List<DynamicImage> getImages() {
        return images != null ? images : new ArrayList<DynamicImage>();
    }

    /** Thumbnail addresses of the pictures, falling back to the full picture. */
    public ArrayList<String> getThumbs() {
        ArrayList<String> thumbs = new ArrayList<>();
        for (DynamicImage image : getImages()) {
            thumbs.add(image.thumbUrl != null && image.thumbUrl.length() > 0
                    ? image.thumbUrl : image.getImageUrl());
        }
        return thumbs;
    }

    public void addScore(int score) {
        this.score += score;
    }
}
