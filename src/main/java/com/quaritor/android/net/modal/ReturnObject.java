/*
 * The reply to posting a reply: the points it earned.
 */
package com.quaritor.android.net.modal;

public class ReturnObject {

    public int score;
}
