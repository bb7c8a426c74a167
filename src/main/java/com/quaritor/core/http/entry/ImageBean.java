/*
 * A picture of the school's presentation.
 */
package com.quaritor.core.http.entry;

import java.io.Serializable;

/**
 * Being Serializable, it can be put in an Intent extra or Bundle; the URL is set once and never
 * changed.
 */
public class ImageBean implements Serializable {

    private String imageUrl;

    public ImageBean(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
