/*
 * What the audio player is handed: the playlist and the position to start at.
 */
package com.quaritor.android.net.modal;

import java.io.Serializable;
import java.util.List;

public class AudioInfo implements Serializable {

    private int position;
    private List<LiveCourse> liveCourseList;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<LiveCourse> getLiveCourseList() {
        return liveCourseList;
    }

    public void setLiveCourseList(List<LiveCourse> liveCourseList) {
        this.liveCourseList = liveCourseList;
    }
}
