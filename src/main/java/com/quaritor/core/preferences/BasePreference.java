/*
 * Static access to one SharedPreferences file; a subclass names the file in a static block.
 */
package com.quaritor.core.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaritor.core.AppCache;

public class BasePreference {

    /**
     * One static field shared by every subclass, so whichever subclass assigned it last decides
     * the file that all calls use; it must be set before the first read or write.
     */
    protected static String name;

    /**
     * Looks the file up again on each call, in private mode, through the context kept by AppCache.
     */
    private static SharedPreferences preferences() {
        return AppCache.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    protected static void saveBoolean(String key, boolean value) {
        // apply() writes to disk in the background, but the new value is visible to the next read
        // at once.
        preferences().edit().putBoolean(key, value).apply();
    }

    protected static boolean getBoolean(String key) {
        // A key that was never saved reads as false.
        return preferences().getBoolean(key, false);
    }

    protected static void saveString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    protected static String getString(String key) {
        // A key that was never saved reads as null.
        return preferences().getString(key, null);
    }
}
