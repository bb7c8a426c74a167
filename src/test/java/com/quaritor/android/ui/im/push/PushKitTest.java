/*
 * Tests invite pushes: another account sends an invite to the logged-in teacher, and awaitPush
 * polls PushKit's unread count for that type. The test then checks that only INVITE is counted,
 * that the red dot shows, and that opening the list resets the count to zero.
 */
package com.quaritor.android.ui.im.push;

import android.view.View;

import com.quaritor.android.R;
import com.quaritor.teacher.TestTeacherApplication;
import com.quaritor.teacher.activity.contacts.NewContartsFagment;
import com.quaritor.teacher.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PushKitTest {

    /** Waits for the IM client's next poll to bring the pushes in. */
    private void awaitPush(long type, int count) throws InterruptedException {
        // Stops at the wanted count or after 30 rounds of 100 ms, without failing; the assertions
        // after it catch a timeout.
        for (int i = 0; i < 30 && PushKit.getInstance().getUnreadCount(type) < count; i++) {
            Thread.sleep(100);
            TestTeacherApplication.settle();
        }
    }

    @Test
    public void anInviteIsCountedShownAndClearedWhenTheListIsOpened() throws Exception {
        TestTeacherApplication.logIn("13800000011");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        TestTeacherApplication.asAnotherDevice("13800000001", "userDetail/sendInvite", "userId", "11");
        awaitPush(PushType.INVITE.getType(), 1);
        // The cast assumes the second fragment of the main screen is the contacts fragment.
        // onResume is called directly so the fragment reads the new count.
        NewContartsFagment contacts = (NewContartsFagment) main.getSupportFragmentManager().getFragments().get(1);
        contacts.onResume();

        assertEquals(1, PushKit.getInstance().getUnreadCount(PushType.INVITE.getType()));
        // Other push types must stay at zero.
        assertEquals(0, PushKit.getInstance().getUnreadCount(PushType.REPLY_DYNAMIC.getType()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.new_invite_red).getVisibility());
        main.findViewById(R.id.new_invite).performClick();
        // Opening the invite list clears the count at once.
        assertEquals(0, PushKit.getInstance().getUnreadCount(PushType.INVITE.getType()));
    }
}
