/*
 * Checks that the points screen's single total_score view follows the chosen period: today, then
 * the week, then all time. The logIn, menu and settle helpers are borrowed from RankingListTest.
 */
package com.quaritor.teacher.activity.userDetail;

import android.widget.ListView;
import android.widget.TextView;

import com.quaritor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.quaritor.teacher.activity.rank.RankingListTest.logIn;
import static com.quaritor.teacher.activity.rank.RankingListTest.menu;
import static com.quaritor.teacher.activity.rank.RankingListTest.settle;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserPointsActivityTest {

    @Test
    public void myPointsOfTodayTheWeekAndAllAreTheTotalsOfTheirLists() {
        logIn("13800000002");
        UserPointsActivity points = menu(R.id.main_points);
        TextView total = (TextView) points.findViewById(R.id.total_score);
        assertEquals("1分", total.getText().toString());
        // Each tab click is followed by settle before the same TextView is read again, since it is
        // reused for every period.
        points.findViewById(R.id.weekLine).performClick();
        settle();
        assertEquals("14分", total.getText().toString());
        points.findViewById(R.id.totalscoreLine).performClick();
        settle();
        assertEquals("64分", total.getText().toString());
        // Ten rows in jifen_recycler under the all-time tab make up the 64 points.
        assertEquals(10, ((ListView) points.findViewById(R.id.jifen_recycler)).getAdapter().getCount());
    }
}
