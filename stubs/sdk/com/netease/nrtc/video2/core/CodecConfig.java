/*
 * Stand-in for the NRTC SDK's codec settings: whether hardware decoding is preferred, whether
 * it is still allowed (a failing hardware decoder switches it off), and which codec types are
 * hardware ones (type 4; 1 and 2 are software).
 */
package com.netease.nrtc.video2.core;

import java.util.concurrent.atomic.AtomicBoolean;

public class CodecConfig {

    public static final AtomicBoolean hardwarePreferred = new AtomicBoolean(false);

    private static final AtomicBoolean hardwareEnabled = new AtomicBoolean(true);

    public static boolean isHardware(int codecType) {
        return codecType == 4;
    }

    public static void setHardwareEnabled(boolean enabled) {
        hardwareEnabled.set(enabled);
    }

    public static boolean isHardwareEnabled() {
        return hardwareEnabled.get();
    }
}
