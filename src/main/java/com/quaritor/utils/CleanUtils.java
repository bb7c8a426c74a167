/*
 * Clears the app's stored settings on logout: every shared_prefs file is emptied through its
 * SharedPreferences (so instances already loaded in memory are emptied too) and then deleted.
 */
package com.quaritor.utils;

import android.content.Context;

import java.io.File;

public class CleanUtils {

    public static void cleanInternalSP(Context context) {
        File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(".xml")) {
                String prefsName = name.substring(0, name.length() - ".xml".length());
                context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().clear().commit();
            }
            file.delete();
        }
    }
}
