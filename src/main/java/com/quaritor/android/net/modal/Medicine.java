/*
 * A parent's request that a baby be given medicine at school.
 */
package com.quaritor.android.net.modal;

public class Medicine {

    public int medicine_id;
    /** The baby's name. */
    public String name;
    /** Set on the device from the class the list was loaded for. */
    public String className;
    public String content;
    private String time;

    public String getTime() {
        return time;
    }
}
