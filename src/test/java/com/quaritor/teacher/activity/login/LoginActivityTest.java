/*
 * Logs in through the login screen's fields and button and checks both outcomes: a right password
 * caches the user and starts the main screen, while a wrong one shows the server's message, caches
 * no user and starts nothing.
 */
package com.quaritor.teacher.activity.login;

import android.content.Intent;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.teacher.TestTeacherApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Fills the mobile and password fields and clicks the button.
     */
    private LoginActivity logIn(String mobile, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((TextView) activity.findViewById(R.id.login_mobile)).setText(mobile);
        ((TextView) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
        // Waits for the login request to be answered, so the checks see its result.
        TestTeacherApplication.settle();
        return activity;
    }

    @Test
    public void loggingInCachesTheUserAndOpensTheMainScreen() {
        LoginActivity activity = logIn("13800000002", "123456");

        // The cached user's name is the one the server holds for this mobile.
        assertEquals("李老师", HttpCache.getInstance().getLoginUser().name);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.quaritor.teacher.activity.main.MainActivity", next.getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndCachesNothing() {
        LoginActivity activity = logIn("13800000002", "wrong");

        assertEquals("手机号或密码错误", ((TextView) activity.findViewById(R.id.login_message)).getText().toString());
        assertNull(HttpCache.getInstance().getLoginUser());
        // Nothing was started, so the user stays on the login screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
