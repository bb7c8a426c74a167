/*
 * Stand-in for AMap's marker settings: position, title, anchor point, draggable.
 */
package com.amap.api.maps2d.model;

public class MarkerOptions {

    private LatLng position;
    private String title;
    /**
     * The anchor starts at 0,0 here; AMap's MarkerOptions defaults to 0.5,1, the bottom centre.
     */
    private float anchorU;
    private float anchorV;
    private boolean draggable;

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }
}
