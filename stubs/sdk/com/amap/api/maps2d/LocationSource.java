/*
 * Stand-in for AMap's location source: the map activates it when my-location is switched on,
 * hands it the listener that takes the fixes, and deactivates it when my-location goes off or
 * the map is destroyed.
 */
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
