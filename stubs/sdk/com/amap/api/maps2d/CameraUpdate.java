/*
 * Stand-in for AMap's camera change: the zoom level a map moves to.
 */
package com.amap.api.maps2d;

public class CameraUpdate {

    final float zoom;

    CameraUpdate(float zoom) {
        this.zoom = zoom;
    }
}
