/*
 * A question asked under a course: its id (which a reply names) and its text. The screens that
 * receive the list do not read it yet.
 */
package com.quaritor.android.net.modal;

public class Moment {

    public int id;
    public String content;
}
