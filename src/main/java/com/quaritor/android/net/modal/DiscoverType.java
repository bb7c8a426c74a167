/*
 * One entry of the parent-school discover page, built on the device: logo, title, description,
 * and type 1 while it shows the "live now" marker.
 */
package com.quaritor.android.net.modal;

import android.graphics.drawable.Drawable;

public class DiscoverType {

    public int id;
    public Drawable loge;
    public String title;
    public String desc;
    public int type;
}
