/*
 * Whether the user may watch a course: type 0 free, 1 bought, 2 trial of try_minutes, 3 must pay.
 */
package com.quaritor.android.net.modal;

public class VideoPayType {

    public int type;
    public int try_minutes;
}
