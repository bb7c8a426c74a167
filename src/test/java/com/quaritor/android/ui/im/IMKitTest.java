/*
 * Tests being logged out when the same account logs in elsewhere. The test logs in, has the stub
 * app log the account in from another device, then polls for up to about 3 s for a started
 * activity. It expects LoginActivity with CLEAR_TASK set and no cached login user.
 */
package com.quaritor.android.ui.im;

import android.content.Intent;

import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.teacher.TestTeacherApplication;
import com.quaritor.teacher.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IMKitTest {

    @Test
    public void loggingInOnAnotherDeviceKicksThisOneOutToTheLoginScreen() throws Exception {
        TestTeacherApplication.logIn("13800000002");
        // Clears activities started during login so they are not taken for the kick-out.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        TestTeacherApplication.asAnotherDevice("13800000002", "im/login", "account", "u2", "token", "t2");
        Intent next = null;
        for (int i = 0; i < 30 && next == null; i++) {
            Thread.sleep(100);
            // settle runs each round so the IM client's work can reach the main thread.
            TestTeacherApplication.settle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Masking checks CLEAR_TASK alone, whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertNull(HttpCache.getInstance().getLoginUser());
    }
}
