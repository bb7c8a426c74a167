/*
 * Goes from the main screen's grade menu to the teacher's class list, and from the class to its
 * babies. Each screen is built from the intent the previous one started and then settled. It
 * checks one class named 大一班 and three babies, with 陈小明 first.
 */
package com.quaritor.teacher.activity.grade;

import android.content.Intent;
import android.widget.ListView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Baby;
import com.quaritor.android.net.modal.Grade;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.teacher.TestTeacherApplication;
import com.quaritor.teacher.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class gradeListActivityTest {

    /** Logs in through the login screen; the IM login behind it may answer after a first settle. */
    static void logIn(String mobile) {
        TestTeacherApplication.logIn(mobile);
        // Settles until the cached login user has this mobile, at most 100 times. If it never
        // matches, the loop ends quietly and the later asserts fail instead.
        for (int i = 0; i < 100 && (HttpCache.getInstance().getLoginUser() == null
                || !mobile.equals(HttpCache.getInstance().getLoginUser().mobile)); i++) {
            TestTeacherApplication.settle();
        }
    }

    @Test
    public void theTeachersClassOpensItsBabies() {
        logIn("13800000002");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The grade menu item starts the class list, and its intent is passed on unchanged.
        shadowOf(main).clickMenuItem(R.id.main_grade);
        Intent intent = shadowOf(main).getNextStartedActivity();
        gradeListActivity grades = Robolectric.buildActivity(gradeListActivity.class, intent).setup().get();
        TestTeacherApplication.settle();

        ListView list = grades.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        intent = shadowOf(grades).getNextStartedActivity();
        // The clicked class travels as a serializable Grade extra under "grade".
        assertEquals("大一班", ((Grade) intent.getSerializableExtra("grade")).name);

        babyListActivity babies = Robolectric.buildActivity(babyListActivity.class, intent).setup().get();
        TestTeacherApplication.settle();
        list = babies.findViewById(R.id.listView);
        // The baby list reads its class from that same intent.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("陈小明", ((Baby) list.getAdapter().getItem(0)).name);
    }
}
