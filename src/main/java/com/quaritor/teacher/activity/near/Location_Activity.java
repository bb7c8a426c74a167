/*
 * Wraps one AMap location client for a single fix: initGps builds the client with the app context,
 * applies a high-accuracy, GPS-first, one-shot option, registers the caller's listener and starts
 * it. The caller is expected to call stopLocation from its listener, which stops the client and
 * destroys it, nulling both fields. getLocationStr turns any location result into a multi-line
 * text summary and does not depend on the client state.
 */
package com.quaritor.teacher.activity.near;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.quaritor.core.AppCache;

public class Location_Activity {

    //声明mLocationOption对象
    private AMapLocationClient locationClient = null;
    /**
     * Replaced by getDefaultOption in initGps and set to null by destroyLocation, so this initial
     * value is only held until the first initGps.
     */
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();

    //初始化定位
    public void initGps(AMapLocationListener locationListener) {
        //初始化client
        locationClient = new AMapLocationClient(AppCache.getContext());
        //初始化定位参数
        locationOption = getDefaultOption();
        // startLocation re-applies this same option before starting, so it is set on the client
        // twice.
        locationClient.setLocationOption(locationOption);
        //设置定位监听
        locationClient.setLocationListener(locationListener);
        startLocation();
    }

    /**
     * 获取默认的定位参数
     * 返回坐标类型为高德坐标类型
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); // 可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(true); // 可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setNeedAddress(true);// 可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(true); // 可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(true); // 可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位
        // This call is static, so the protocol is set on the AMap option class as a whole rather
        // than on mOption alone.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP); //可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(false);// 可选，设置是否使用传感器。默认是false
        mOption.setNeedAddress(true); //可选，设置是否返回逆地理地址信息。默认是true
        return mOption;
    }

    //启动定位sdk
    private void startLocation() {
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    //停止定位
    public void stopLocation() {
        // After this the client field is null, so a second stopLocation, or stopLocation without
        // initGps, throws NullPointerException.
        locationClient.stopLocation();
        destroyLocation();
    }

    //销毁定位客户端
    private void destroyLocation() {
        // The null check makes destroyLocation itself repeatable, but stopLocation dereferences
        // the client before reaching it.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * 根据定位结果返回定位信息的字符串
     */
    public String getLocationStr(AMapLocation location) {
        // A null location yields null, not an empty string.
        if (null == location) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        //errCode等于0代表定位成功，其他的为定位失败，具体的可以参照官网定位错误码说明
        if (location.getErrorCode() == 0) {
            sb.append("定位类型: " + location.getLocationType() + "\n");
            sb.append("经    度    : " + location.getLongitude() + "\n");
            sb.append("纬    度    : " + location.getLatitude() + "\n");
            sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
            sb.append("提供者    : " + location.getProvider() + "\n");
            // The GPS branch adds speed, bearing and satellite count; any other provider gets the
            // reverse-geocoded address fields, which the option asks for through setNeedAddress.
            if (location.getProvider().equalsIgnoreCase(
                    android.location.LocationManager.GPS_PROVIDER)) {
                // 以下信息只有提供者是GPS时才会有
                sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
                sb.append("角    度    : " + location.getBearing() + "\n");
                // 获取当前提供定位服务的卫星个数
                sb.append("星    数    : "
                        + location.getSatellites() + "\n");
            } else {
                //如果定位类型是网络定位，则获取到下列定位信息
                sb.append("国    家    : " + location.getCountry() + "\n");
                sb.append("省            : " + location.getProvince() + "\n");
                sb.append("市            : " + location.getCity() + "\n");
                sb.append("城市编码 : " + location.getCityCode() + "\n");
                sb.append("区            : " + location.getDistrict() + "\n");
                sb.append("区域 码   : " + location.getAdCode() + "\n");
                sb.append("地    址    : " + location.getAddress() + "\n");
                sb.append("兴趣点    : " + location.getPoiName() + "\n");
            }
        } else {
            //定位失败
            sb.append("定位失败" + "\n");
            sb.append("错误码:" + location.getErrorCode() + "\n");
            sb.append("错误信息:" + location.getErrorInfo() + "\n");
            sb.append("错误描述:" + location.getLocationDetail() + "\n");
        }
        return sb.toString();
    }

}
