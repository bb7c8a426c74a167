/*
 * A share record: its id (to report success) and the address to share.
 */
package com.quaritor.android.net.modal;

public class Share {

    public int id;
    public String targetUrl;
}
