/*
 * Robolectric tests of the user detail screen and the assessment screens it opens. detailAs logs a
 * phone number in, builds MainActivity, settles, asks UIHelper to open a user, and builds
 * UserDetailActivity from the intent that request produced. assessForm and lastAssess carry a
 * contact's detail on to the assessment form and read back what it stored. The tests cover three
 * cases: a non-contact gets an invite instead of a chat, a master rates a teacher on one scale,
 * and a parent rates on three scales that the teacher then sees.
 */
package com.quaritor.teacher.activity.userDetail;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaritor.android.R;
import com.quaritor.teacher.TestTeacherApplication;
import com.quaritor.teacher.activity.main.MainActivity;
import com.quaritor.utils.DateUtil;
import com.quaritor.utils.UIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {

    /** Logs in, loads the contacts as the main screen does, and opens the user's detail. */
    private static UserDetailActivity detailAs(String mobile, int userId) {
        TestTeacherApplication.logIn(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestTeacherApplication.settle();
        UIHelper.showUserDeatil(main, userId);
        // getNextStartedActivity takes the intent MainActivity was asked to start, so the detail
        // screen is built with whatever extras showUserDeatil put on it rather than hand-made
        // ones.
        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TestTeacherApplication.settle();
        return detail;
    }

    private static sendTeacherAssessActivity assessForm(UserDetailActivity detail) {
        // Precondition: the shown user is a contact, because send_message is only checked as
        // VISIBLE here, while the non-contact test expects GONE.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.send_message).getVisibility());
        detail.findViewById(R.id.send_assess).performClick();
        return Robolectric.buildActivity(sendTeacherAssessActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    private static JsonObject lastAssess() {
        // Reads the newest teacherAssesses row as the last element, so the assertions see what the
        // latest submission added.
        int size = TestTeacherApplication.server.table("teacherAssesses").size();
        return TestTeacherApplication.server.table("teacherAssesses").get(size - 1).getAsJsonObject();
    }

    @Test
    public void someoneWhoIsNoContactGetsAnInviteInsteadOfAChat() {
        UserDetailActivity detail = detailAs("13800000001", 11);
        assertEquals("孙老师", ((TextView) detail.findViewById(R.id.name_value)).getText().toString());
        // A non-contact gets no chat button; send_message_to is the path left to them.
        assertEquals(View.GONE, detail.findViewById(R.id.send_message).getVisibility());

        detail.findViewById(R.id.send_message_to).performClick();
        TestTeacherApplication.settle();

        assertEquals("发送邀请成功", ShadowToast.getTextOfLatestToast());
        JsonObject invite = TestTeacherApplication.server.find("invites", "toId", "11");
        // The inviter id 1 belongs to the account logged in as 13800000001; classId 0 means the
        // invite names no class.
        assertEquals(1, invite.get("fromId").getAsInt());
        assertEquals(0, invite.get("classId").getAsInt());
    }

    @Test
    public void theMasterRatesATeacherOnOneScale() {
        sendTeacherAssessActivity form = assessForm(detailAs("13800000001", 2));
        // The master's form hides linear1 and rates on seekBar0 alone; a progress of 4 is expected
        // back as level 4.
        assertEquals(View.GONE, form.findViewById(R.id.linear1).getVisibility());
        ((SeekBar) form.findViewById(R.id.seekBar0)).setProgress(4);
        form.findViewById(R.id.send_assess_btn).performClick();
        TestTeacherApplication.settle();

        assertTrue(form.isFinishing());
        assertEquals(2, lastAssess().get("teacherId").getAsInt());
        assertEquals(4, lastAssess().get("level").getAsInt());
    }

    @Test
    public void aParentRatesATeacherOnThreeScalesWhichTheTeacherSeesAmongTheParentsAssessments() {
        sendTeacherAssessActivity form = assessForm(detailAs("13800000004", 2));
        // For a parent the opposite holds: linear0 is hidden and seekBar1 to seekBar3 are used.
        assertEquals(View.GONE, form.findViewById(R.id.linear0).getVisibility());
        ((SeekBar) form.findViewById(R.id.seekBar1)).setProgress(5);
        ((SeekBar) form.findViewById(R.id.seekBar2)).setProgress(4);
        ((SeekBar) form.findViewById(R.id.seekBar3)).setProgress(3);
        form.findViewById(R.id.send_assess_btn).performClick();
        TestTeacherApplication.settle();
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        // Switching to 13800000002, the teacher with id 2, checks the submission from the
        // teacher's side.
        TestTeacherApplication.logIn("13800000002");
        ParentAssessActivity mine = Robolectric.buildActivity(ParentAssessActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ParentAssessActivity.class)
                        .putExtra("date", DateUtil.getTodayDate())).setup().get();
        TestTeacherApplication.settle();
        // The sums equal the submitted 5 and 3, so today's totals hold only this assessment.
        assertEquals("5", ((TextView) mine.findViewById(R.id.rate1_sum)).getText().toString());
        assertEquals("3", ((TextView) mine.findViewById(R.id.rate3_sum)).getText().toString());
    }
}
