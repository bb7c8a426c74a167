/*
 * Working replacement for the copied PhotoView: hands on to PhotoView 1.2.4
 * (uk.co.senab.photoview), which zooms and pans the picture. Its photo-tap listener hears taps
 * on the photo; a tap beside the photo reaches its view-tap listener, which is passed on as
 * onOutsidePhotoTap.
 */
package photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPhotoTapListener(final PhotoViewAttacher.OnPhotoTapListener listener) {
        setOnPhotoTapListener(new uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                listener.onPhotoTap(view, x, y);
            }
        });
        setOnViewTapListener(new uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                listener.onOutsidePhotoTap();
            }
        });
    }
}
