/*
 * A user's place in a points ranking, with today's, yesterday's and this week's points.
 */
package com.quaritor.android.net.modal;

public class Rank {

    /** Place in the list; the adapters also set it from the row position. */
    public int rank;
    public int today;
    public int yesterday;
    public int week;
    private User user;

    public User getUser() {
        return user;
    }
}
