/*
 * Stand-in for AMap's 2D map view: a plain view with one line of text for my position, one for
 * each circle and one for each marker's title, from what its AMap keeps. The activity's
 * lifecycle calls are taken; onDestroy switches my-location off, which deactivates the
 * location source.
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.MarkerOptions;

public class MapView extends FrameLayout {

    private final TextView text;
    private AMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        if (map != null) {
            map.setMyLocationEnabled(false);
        }
    }

    void refresh() {
        StringBuilder lines = new StringBuilder();
        if (map.myLocation != null) {
            lines.append("我的位置 ").append(map.myLocation.getLatitude()).append(",")
                    .append(map.myLocation.getLongitude()).append("\n");
        }
        for (CircleOptions circle : map.circles) {
            lines.append("范围 ").append(Math.round(circle.getRadius())).append("米\n");
        }
        for (MarkerOptions marker : map.markers) {
            lines.append(marker.getTitle()).append("\n");
        }
        text.setText(lines.toString().trim());
    }
}
