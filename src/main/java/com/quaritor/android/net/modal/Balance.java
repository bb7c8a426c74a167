/*
 * The parent's account balance, in yuan.
 */
package com.quaritor.android.net.modal;

public class Balance {

    public String balance;
}
