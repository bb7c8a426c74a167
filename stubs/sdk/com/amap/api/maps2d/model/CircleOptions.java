/*
 * Stand-in for AMap's circle settings: centre, radius in metres, fill colour, stroke width.
 */
package com.amap.api.maps2d.model;

public class CircleOptions {

    private LatLng center;
    private double radius;
    private int fillColor;
    private float strokeWidth;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public CircleOptions strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    /**
     * Only getter here; AMap's CircleOptions also returns the centre, fill colour and stroke
     * width.
     */
    public double getRadius() {
        return radius;
    }
}
