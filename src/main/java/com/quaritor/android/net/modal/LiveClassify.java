/*
 * A course category.
 */
package com.quaritor.android.net.modal;

public class LiveClassify {

    public int id;
    public String name;
}
