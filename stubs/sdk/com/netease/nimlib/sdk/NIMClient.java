/*
 * Stand-in for the NetEase NIM SDK (no registry serves it): the entry point. Every service is
 * answered by the one ImClient, a thin client of the stub server's IM calls. init keeps the
 * options; the stand-in logs in only through AuthService.login, and shows no status-bar
 * notifications, so toggleNotification only keeps its flag.
 */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {

    private static SDKOptions options;
    private static boolean notification;

    public static void init(Context context, LoginInfo info, SDKOptions sdkOptions) {
        options = sdkOptions;
    }

    public static <T> T getService(Class<T> service) {
        return service.cast(ImClient.INSTANCE);
    }

    public static void toggleNotification(boolean on) {
        notification = on;
    }
}
