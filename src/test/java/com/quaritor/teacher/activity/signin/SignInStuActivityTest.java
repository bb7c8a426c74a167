/*
 * Walks the sign-in flow from the main menu: class list, then the children of the first class,
 * then the detail screen of the one child not yet in. It returns to the child list through pause
 * and resume. The child list is expandable, with group 0 holding children not in and group 1
 * children who have arrived. Each screen is built from the intent the previous one started, with a
 * settle after it so server replies reach the views before they are read.
 */
package com.quaritor.teacher.activity.signin;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.quaritor.android.R;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.Baby;
import com.quaritor.android.net.modal.SignGrade;
import com.quaritor.teacher.TestTeacherApplication;
import com.quaritor.teacher.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInStuActivityTest {

    @Test
    public void aBabyNotInIsSignedInAndMovesToTheArrived() {
        TestTeacherApplication.logIn("13800000002");
        // Settles up to 100 times until HttpCache holds the logged-in user, which the main screen
        // needs. The bound keeps a failed login from hanging the test, and it then fails on later
        // assertions.
        for (int i = 0; i < 100 && HttpCache.getInstance().getLoginUser() == null; i++) {
            TestTeacherApplication.settle();
        }
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.main_sign_in);
        SigInClassActivity classes = Robolectric.buildActivity(SigInClassActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TestTeacherApplication.settle();
        shadowOf((ListView) classes.findViewById(R.id.sign_in_class_list)).performItemClick(0);
        ActivityController<SignInStuActivity> stu = Robolectric.buildActivity(SignInStuActivity.class,
                shadowOf(classes).getNextStartedActivity()).setup();
        TestTeacherApplication.settle();

        ExpandableListView list = stu.get().findViewById(R.id.sign_in_stu_list);
        // Group 0 holds exactly one child, the one the test signs in.
        SignGrade.SignList away = (SignGrade.SignList) list.getExpandableListAdapter().getGroup(0);
        assertEquals(1, away.babyList.size());
        Baby baby = away.babyList.get(0);
        assertEquals("刘小红", baby.name);
        // Two children have already arrived.
        assertEquals(2, ((SignGrade.SignList) list.getExpandableListAdapter().getGroup(1)).babyList.size());

        // Flat position 1 is the first row after group 0's header, which is the one absent child.
        list.performItemClick(null, 1, 0);
        Intent intent = shadowOf(stu.get()).getNextStartedActivity();
        SignInActivity detail = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        TestTeacherApplication.settle();
        ListView records = detail.findViewById(R.id.sign_in_list);
        // The record count is kept so the new sign-in can be checked as exactly one more row.
        int before = records.getAdapter().getCount();
        detail.findViewById(R.id.sign_in_btn).performClick();
        TestTeacherApplication.settle();
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, records.getAdapter().getCount());
        // The new record is at the top of the list and ends with the record type and the teacher's
        // name.
        assertTrue(records.getAdapter().getItem(0).toString().endsWith("入园  李老师"));

        // Pausing and resuming the child list makes it reload, so the child moves from group 0 to
        // group 1: 1 + 2 = 3 arrived, 0 left.
        stu.pause().resume();
        TestTeacherApplication.settle();
        assertEquals(0, ((SignGrade.SignList) list.getExpandableListAdapter().getGroup(0)).babyList.size());
        assertEquals(3, ((SignGrade.SignList) list.getExpandableListAdapter().getGroup(1)).babyList.size());
    }
}
