package eu.zalmelio.simpleviewpager;

import android.widget.ImageView;

/**
 * Implement this to load images using an image loading library such as Picasso or Glide
 */
public interface ImageURLLoader {

    void loadImage(ImageView imageView, String imageUrl);

}
