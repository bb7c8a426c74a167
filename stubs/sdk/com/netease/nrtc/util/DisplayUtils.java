/*
 * Stand-in for the NRTC SDK's display helpers: the screen's rotation in degrees, and the scaling
 * type a caller names by number (1 fills the view and crops, any other number fits the whole
 * picture in).
 */
package com.netease.nrtc.util;

import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

import com.netease.nrtc.video2.render2.SurfaceViewRender;

public class DisplayUtils {

    public static SurfaceViewRender.ScalingType toScalingType(int scalingType) {
        return scalingType == 1 ? SurfaceViewRender.ScalingType.SCALE_ASPECT_FILL
                : SurfaceViewRender.ScalingType.SCALE_ASPECT_FIT;
    }

    public static int getRotation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
