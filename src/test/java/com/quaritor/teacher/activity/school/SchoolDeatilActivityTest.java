/*
 * Opens school 2's detail screen from the main menu as its user. It checks that the school's name,
 * contact, phone and address appear in layout order. Tapping the phone number must start a dial
 * intent with that number as a tel: URI.
 */
package com.quaritor.teacher.activity.school;

import android.content.Intent;

import com.quaritor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.quaritor.teacher.activity.rank.RankingListTest.logIn;
import static com.quaritor.teacher.activity.rank.RankingListTest.menu;
import static com.quaritor.teacher.activity.rank.RankingListTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SchoolDeatilActivityTest {

    @Test
    public void theSchoolsDetailShowsItsDataAndItsNumberDials() {
        logIn("13800000002");
        SchoolDeatilActivity detail = menu(R.id.main_school);
        // The expected string lists labels and values as `texts` returns them, each followed by
        // "|", and matches them as a substring.
        assertTrue(texts(detail.getWindow().getDecorView()).contains(
                "阳光幼儿园|联系人：|王园长|联系电话：|02088880001|地址：|广东省广州市天河区花园路8号|"));
        detail.findViewById(R.id.phone_number).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02088880001", dial.getDataString());
    }
}
