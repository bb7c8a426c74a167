/*
 * One line of a user's points history: when, why, what, how many points, and the total so far.
 */
package com.quaritor.android.net.modal;

public class RankDetail {

    public String content;
    public int score;
    public int sum_score;
    private String time;
    private String reason;

    public String getTime() {
        return time;
    }

    public String getReason() {
        return reason;
    }
}
