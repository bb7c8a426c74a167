/*
 * Fills and empties the IM kit's caches (the teams and their members in TeamDataCache).
 * buildDataCacheAsync runs after login and when the account joins a class or school; the answers
 * arrive later, on the main thread.
 */
package com.quaritor.android.im.cache;

public class DataCacheManager {

    public static void buildDataCacheAsync() {
        TeamDataCache.getInstance().buildCache();
    }

    public static void clearDataCache() {
        TeamDataCache.getInstance().clear();
    }
}
