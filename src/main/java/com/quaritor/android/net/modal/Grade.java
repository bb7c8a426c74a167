/*
 * A class (grade) of the kindergarten.
 */
package com.quaritor.android.net.modal;

import java.io.Serializable;

public class Grade implements Serializable {

    public int id;
    public String name;
}
