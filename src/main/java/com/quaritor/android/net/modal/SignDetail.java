/*
 * One sign-in record of a baby: when ("yyyy-MM-dd HH:mm:ss"), whether it is an arrival ("chkin")
 * or a leave ("chkout"), and the teacher who recorded it.
 */
package com.quaritor.android.net.modal;

public class SignDetail {

    public String date;
    public String type;
    public String teacher;
}
