/*
 * The content of the user's own QR code.
 */
package com.quaritor.android.net.modal;

public class QrCode {

    public String data;
}
