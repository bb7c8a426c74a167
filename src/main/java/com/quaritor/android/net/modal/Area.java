/*
 * One province, city or district of the address picker.
 */
package com.quaritor.android.net.modal;

public class Area {

    public int id;
    public String name;

    public Area() {
    }

    public Area(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
