/*
 * The server's current time, in epoch seconds.
 */
package com.quaritor.android.net.modal;

public class DateTime {

    public int timestamp;
}
