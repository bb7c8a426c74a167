/*
 * A reply that carries a single piece of content (for example the address of a page to show).
 */
package com.quaritor.android.net.modal;

public class CommonContent {

    public String content;
}
