/*
 * Converts dip to pixels with the screen density of the system resources, so it needs no
 * Context (callers use it in field initialisers).
 */
package com.quaritor.android.common.sys;

import android.content.res.Resources;

public class ScreenUtil {

    public static int dip2px(float dipValue) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dipValue * density + 0.5f);
    }
}
