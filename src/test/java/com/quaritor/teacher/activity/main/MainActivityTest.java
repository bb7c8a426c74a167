/*
 * Builds the main screen after a login and checks what it shows and how it reacts. A user with a
 * school gets four tabs with the parent school as the fourth, while a user without one gets the
 * school tab holding NoSchoolFragment. Logging out from the menu clears the cached user and
 * returns to login, and a posted ReCreateMessage makes the screen finish and start itself again.
 */
package com.quaritor.teacher.activity.main;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.quaritor.android.R;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.event.ReCreateMessage;
import com.quaritor.teacher.TestTeacherApplication;
import com.quaritor.teacher.activity.contacts.NewContartsFagment;
import com.quaritor.teacher.activity.login.LoginActivity;
import com.quaritor.teacher.activity.nearly.NoSchoolFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void loggingInReachesTheMainScreenWithItsTabs() {
        TestTeacherApplication.logIn("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the requests started by the new screen finish before its tabs are read.
        TestTeacherApplication.settle();

        ViewPager pager = main.findViewById(R.id.main_pager);
        // Four pages; index 3 is the fourth tab and fragment 1 the contacts tab.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("家长学校", pager.getAdapter().getPageTitle(3));
        assertTrue(main.getSupportFragmentManager().getFragments().get(1) instanceof NewContartsFagment);
    }

    @Test
    public void aUserWithoutASchoolGetsTheNoSchoolTab() {
        // This user has no school, so the fourth tab becomes 园所.
        TestTeacherApplication.logIn("13800000007");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        ViewPager pager = main.findViewById(R.id.main_pager);
        assertEquals("园所", pager.getAdapter().getPageTitle(3));
        assertTrue(main.getSupportFragmentManager().getFragments().get(3) instanceof NoSchoolFragment);
    }

    @Test
    public void loggingOutReturnsToTheLoginScreen() {
        TestTeacherApplication.logIn("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Forgets what the login started, so the next started activity read below is the one
        // logout started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        shadowOf(main).clickMenuItem(R.id.main_logout);
        TestTeacherApplication.settle();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Logout also clears the cached login user.
        assertNull(HttpCache.getInstance().getLoginUser());
    }

    @Test
    public void aReCreateMessageRebuildsTheMainScreen() {
        TestTeacherApplication.logIn("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // The screen listens on the default EventBus; the message finishes it and starts a new
        // MainActivity.
        EventBus.getDefault().post(new ReCreateMessage());
        TestTeacherApplication.settle();

        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
