/*
 * For a user without a school, the main screen's create button opens a map marking a 3000 m range
 * and two kindergartens nearby. Its menu opens the school list with search type "zp", which shows
 * the hiring kindergartens in order.
 */
package com.quaritor.teacher.activity.nearly;

import com.quaritor.android.R;
import com.quaritor.teacher.activity.main.MainActivity;
import com.quaritor.teacher.activity.near.NearSchoolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.quaritor.teacher.activity.rank.RankingListTest.logIn;
import static com.quaritor.teacher.activity.rank.RankingListTest.next;
import static com.quaritor.teacher.activity.rank.RankingListTest.start;
import static com.quaritor.teacher.activity.rank.RankingListTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoSchoolFragmentTest {

    @Test
    public void withoutASchoolTheMapMarksTheKindergartensNearbyAndItsMenuListsTheSchoolsHiring() {
        // This user has no school, so the main screen shows the create button.
        logIn("13800000011");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.create_btn).performClick();
        NearlySchoolActivity map = next(main);
        String marks = texts(map.findViewById(R.id.nearly_school_mapView));
        assertTrue(marks, marks.contains("范围 3000米"));
        assertTrue(marks, marks.contains("阳光幼儿园"));
        assertTrue(marks, marks.contains("花城双语幼儿园"));

        shadowOf(map).clickMenuItem(R.id.menu_parent);
        NearSchoolActivity hiring = next(map);
        assertEquals("zp", hiring.getIntent().getStringExtra("seachType"));
        // The hiring schools in the listed order, joined by the texts helper.
        assertTrue(texts(hiring.getWindow().getDecorView()).contains("阳光幼儿园|七彩幼儿园|"));
    }
}
