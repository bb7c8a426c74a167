/*
 * One payment of the parent: what was bought, how much, and when (epoch seconds).
 */
package com.quaritor.android.net.modal;

public class PayLog {

    public String name;
    public String money;
    public String create_time;
}
