/*
 * Stand-in for the NRTC SDK's trace log: writes each line to logcat under the caller's tag, with
 * the receiver id in front when there is one.
 */
package com.netease.nrtc.trace;

import android.util.Log;

public class OrcTrace {

    public static void info(String tag, long id, String message) {
        Log.i(tag, "[" + id + "] " + message);
    }

    public static void error(String tag, long id, String message) {
        Log.e(tag, "[" + id + "] " + message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, long id, String message) {
        Log.d(tag, "[" + id + "] " + message);
    }
}
