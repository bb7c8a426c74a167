/*
 * Process-wide values of the core module: the application context and whether the logged-in
 * account has filled in its profile (kept in AppPreference).
 */
package com.quaritor.core;

import android.content.Context;

import com.quaritor.core.preferences.AppPreference;

public class AppCache {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppCache.context = context;
    }

    public static void setAccountInit(boolean init) {
        AppPreference.setAccountInit(init);
    }

    public static boolean getAccountInit() {
        return AppPreference.getAccountInit();
    }
}
