/*
 * Robolectric tests of the registration screen. The `register` helper fills in a mobile number and
 * a fixed password, taps the button and settles pending work. Only after that does a test look at
 * the activity. A free number makes the screen finish with RESULT_OK and hand back the mobile;
 * that number can then log in, and the profile screen is started next. A number that is already
 * taken leaves the screen open with a refusal message.
 */
package com.quaritor.teacher.activity.register;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.teacher.TestTeacherApplication;
import com.quaritor.teacher.activity.userDetail.AddPersonMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class registerActivityTest {

    /**
     * Each call builds a fresh, resumed activity, so the two tests share no screen state. The
     * password is always "123456"; only the mobile varies.
     */
    private registerActivity register(String mobile) {
        registerActivity activity = Robolectric.setupActivity(registerActivity.class);
        ((TextView) activity.findViewById(R.id.register_mobile)).setText(mobile);
        ((TextView) activity.findViewById(R.id.register_password)).setText("123456");
        activity.findViewById(R.id.register_btn).performClick();
        // The registration reply is handled asynchronously. Without settling, the finish, result
        // and message checks would run before the response arrives.
        TestTeacherApplication.settle();
        return activity;
    }

    @Test
    public void aNewAccountLogsInAndIsAskedForItsProfile() {
        registerActivity activity = register("13900000009");

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("13900000009", shadowOf(activity).getResultIntent().getStringExtra("mobile"));
        // Logging in with the new number must now succeed, which proves the server stored the
        // account, not just that the screen closed.
        assertEquals("13900000009", TestTeacherApplication.logIn("13900000009").mobile);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddPersonMessageActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aMobileThatIsTakenIsRefused() {
        // This number already exists in the test server's users, so the server rejects it.
        registerActivity activity = register("13800000002");

        assertEquals("该手机号已注册", ((TextView) activity.findViewById(R.id.register_message)).getText().toString());
        // On refusal the screen must stay open so the user can try another number.
        assertTrue(!activity.isFinishing());
    }
}
