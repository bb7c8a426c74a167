/*
 * A parent-child activity that parents can sign up for, free or paid; status "0" means the sign-up
 * still has to be paid, "1" that it went through.
 */
package com.quaritor.android.net.modal;

import java.io.Serializable;

public class Active implements Serializable {

    public String id;
    public String title;
    public String description;
    public String start_date;
    /** Sign-up deadline, epoch seconds. */
    public String end_sign_time;
    public String image_thumb;
    public String detailUrl;
    /** "0.00" means free. */
    public String money;
    public String status;
}
