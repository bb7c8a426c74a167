/*
 * Working replacement for KJFrame's KJBitmap: shows a picture from a URL in an ImageView by
 * handing it on to Glide (which caches and loads off the main thread).
 */
package org.kymjs.kjframe;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class KJBitmap {

    public void display(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
}
