/*
 * Stand-in for the Umeng share SDK, which no registry serves. Keeps the WeChat and QQ app keys the
 * app registers in static fields; the stand-in panel does not contact those platforms.
 */
package com.umeng.socialize;

public class PlatformConfig {

    private static String weixinId;
    private static String weixinSecret;
    private static String qqZoneId;
    private static String qqZoneKey;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }

    public static void setQQZone(String id, String key) {
        qqZoneId = id;
        qqZoneKey = key;
    }
}
