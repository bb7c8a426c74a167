/*
 * Stand-in for the Umeng share SDK, which no registry serves. Answers the app's package name from
 * the application context that UMShareAPI.get(Context) remembered (null before that call).
 */
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {

    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static String getPackageName() {
        return context != null ? context.getPackageName() : null;
    }
}
