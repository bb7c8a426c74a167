/*
 * The notice at the top of the parent-school page: type "1" opens the live list, "0" the page at url.
 */
package com.quaritor.android.net.modal;

public class SystemNotification {

    public String type;
    public String url;
}
