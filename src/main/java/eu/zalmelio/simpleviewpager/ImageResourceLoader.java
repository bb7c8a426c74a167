package eu.zalmelio.simpleviewpager;

import android.widget.ImageView;

/**
 * Implement this to load images from resources (drawable), preferably using
 * an image loading library such as Picasso or Glide
 */
public interface ImageResourceLoader {

    void loadImageResource(ImageView imageView, int resourceId);

}
