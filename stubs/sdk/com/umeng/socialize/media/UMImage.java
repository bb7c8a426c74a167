/*
 * Stand-in for the Umeng share SDK, which no registry serves. An image given by its address, used
 * as a card's thumbnail; the stand-in only keeps the address and loads nothing.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
