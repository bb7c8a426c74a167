/*
 * Loads pictures into ImageViews with Glide: avatars (no fade, so round avatar views draw
 * correctly), plain images from a URL or a resource id, and course covers with a placeholder
 * that is also shown when loading fails.
 */
package com.quaritor.core.common.util.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;

public class ImageUtils {

    public static void showAvatar(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).dontAnimate().into(imageView);
    }

    public static void showAudioAvatar(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).dontAnimate().centerCrop().into(imageView);
    }

    public static void showImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void showImage(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    /** The listener hears when the load succeeds or fails. */
    public static void showImage(Context context, String url, ImageView imageView,
                                 RequestListener<String, GlideDrawable> listener) {
        Glide.with(context).load(url).listener(listener).into(imageView);
    }

    public static void showCourseLogo(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).centerCrop().placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void showCourseBigLogo(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).centerCrop().placeholder(placeholder).error(placeholder).into(imageView);
    }
}
