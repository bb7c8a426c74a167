/*
 * Entry point of the common helpers: the application calls init once at start, and the kit keeps
 * the application context.
 */
package com.quaritor.android.common;

import android.content.Context;

public class CommonKit {
    private static Context context;

    public static void init(Context context) {
        CommonKit.context = context.getApplicationContext();
    }
}
