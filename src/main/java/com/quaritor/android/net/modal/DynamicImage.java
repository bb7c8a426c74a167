/*
 * A picture of a dynamic or reply: its storage key, its address and a thumbnail address.
 */
package com.quaritor.android.net.modal;

import java.io.Serializable;

public class DynamicImage implements Serializable {

    private String imgKey;
    private String imageUrl;
    String thumbUrl;

    public DynamicImage() {
    }

    public DynamicImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImgKey() {
        return imgKey;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
