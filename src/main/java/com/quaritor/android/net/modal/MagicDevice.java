/*
 * The magic wand bound to the teacher, known by its Bluetooth address.
 */
package com.quaritor.android.net.modal;

public class MagicDevice {

    public String macAddress;
}
