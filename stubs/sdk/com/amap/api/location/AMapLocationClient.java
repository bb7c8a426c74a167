/*
 * Stand-in for AMap's location client. Locating is the device's work, so the stand-in reports
 * the position given by the Java system property amap.location:
 *     "lat,lng,province,city,district[,cityCode]"
 * (the start and the tests set it; without it the position is 23.1300,113.3300 in 广东省 广州市
 * 天河区, city code 020). A blank value means no position can be had: the fix then carries error
 * code 12. After startLocation the fix reaches the listener on the main thread: once with a
 * one-shot option, otherwise every 2 seconds until stopLocation.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static final String DEFAULT_LOCATION = "23.1300,113.3300,广东省,广州市,天河区,020";
    private static final long INTERVAL = 2000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started || listener == null) {
                return;
            }
            if (option.onceLocation || option.onceLocationLatest) {
                started = false;
            }
            listener.onLocationChanged(locate(option.needAddress));
            if (started) {
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation locate(boolean needAddress) {
        String setting = System.getProperty("amap.location", DEFAULT_LOCATION);
        AMapLocation fix = new AMapLocation("lbs");
        fix.setTime(System.currentTimeMillis());
        if (setting.trim().isEmpty()) {
            fix.errorCode = 12;
            fix.errorInfo = "定位失败";
            fix.locationDetail = "没有可用的位置";
            return fix;
        }
        String[] parts = setting.split(",");
        fix.setLatitude(Double.parseDouble(parts[0].trim()));
        fix.setLongitude(Double.parseDouble(parts[1].trim()));
        fix.setAccuracy(30f);
        if (needAddress) {
            fix.country = "中国";
            fix.province = parts[2].trim();
            fix.city = parts[3].trim();
            fix.district = parts[4].trim();
            fix.cityCode = parts.length > 5 ? parts[5].trim() : null;
            fix.address = fix.province + fix.city + fix.district;
        }
        return fix;
    }
}
