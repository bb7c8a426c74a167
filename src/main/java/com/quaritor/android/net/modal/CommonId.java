/*
 * A reply that carries just the id of what was created or changed.
 */
package com.quaritor.android.net.modal;

public class CommonId {

    public int id;
}
