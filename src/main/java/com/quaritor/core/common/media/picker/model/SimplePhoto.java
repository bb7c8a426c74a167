/*
 * A picture known only by its address or local path (no server key yet), as the photo picker
 * returns them.
 */
package com.quaritor.core.common.media.picker.model;

public class SimplePhoto implements IPhoto {

    private final String imageUrl;

    public SimplePhoto(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getImageKey() {
        return null;
    }
}
