/*
 * A teacher's assessment of a baby, monthly (type 0) or per semester (type 1), with its review state.
 */
package com.quaritor.android.net.modal;

import java.io.Serializable;

public class Assess implements Serializable {

    public int id;
    public String comment;
    /** 0 monthly, 1 semester. */
    public int type;
    public String dateString;
    public int score;
    /** 1 once the assessment passed review. */
    public int passed;
    /** Epoch seconds. */
    private long create_time;
    private User author;
    private Baby baby;

    public User getAuthor() {
        return author;
    }

    public Baby getBaby() {
        return baby;
    }

    /** The creation time in milliseconds. */
    public long getCreateTime() {
        return create_time * 1000L;
    }
}
