/*
 * A named group of courses on the video home page.
 */
package com.quaritor.android.net.modal;

import java.util.List;

public class ListLiveCourse {

    public String name;
    public List<LiveCourse> coursesList;
}
