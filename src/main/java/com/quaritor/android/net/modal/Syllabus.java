/*
 * One lesson of a class's weekly syllabus; id 0 means it is not stored yet.
 */
package com.quaritor.android.net.modal;

public class Syllabus {

    public int id;
    public String text;
}
