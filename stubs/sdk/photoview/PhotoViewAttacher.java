/*
 * Working replacement for the copied PhotoView's attacher, as far as the app uses it: the tap
 * listener, which hears taps on the photo (with the point as a fraction of the photo's width and
 * height) and taps beside it.
 */
package photoview;

import android.view.View;

public class PhotoViewAttacher {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }
}
