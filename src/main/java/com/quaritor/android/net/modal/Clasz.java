/*
 * A contact group: a class, or the pseudo groups 园长 (id -2) and 教师 (id -1).
 */
package com.quaritor.android.net.modal;

import java.io.Serializable;

public class Clasz implements Serializable {

    public int id;
    public String name;
}
