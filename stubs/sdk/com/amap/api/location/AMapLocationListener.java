/*
 * Stand-in for AMap's location listener: receives each fix a location client reports.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
