/*
 * Stand-in for AMap's 2D map controller. Drawing a map is the renderer's work, so the stand-in
 * keeps what it is given: the circles and markers (until clear), the zoom, and my position,
 * which comes from the location source it activates when my-location is switched on. Each change
 * is shown by the MapView as text.
 */
package com.amap.api.maps2d;

import android.location.Location;

import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    final List<CircleOptions> circles = new ArrayList<>();
    final List<MarkerOptions> markers = new ArrayList<>();
    Location myLocation;
    float zoom = 10f;

    private final MapView view;
    private LocationSource locationSource;
    private boolean myLocationEnabled;

    private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLocation = location;
            view.refresh();
        }
    };

    AMap(MapView view) {
        this.view = view;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(myLocationListener);
            } else {
                locationSource.deactivate();
            }
        }
    }

    public void clear() {
        circles.clear();
        markers.clear();
        view.refresh();
    }

    public void addCircle(CircleOptions options) {
        circles.add(options);
        view.refresh();
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        view.refresh();
    }

    public void moveCamera(CameraUpdate update) {
        zoom = update.zoom;
    }
}
