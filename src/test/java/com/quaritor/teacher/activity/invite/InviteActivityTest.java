/*
 * Seeds invites for the teacher with logicId 11 straight into the fake server's table, then opens
 * the invite list. It ignores one invite and accepts another, each through a row button and the 确定
 * button of the confirm dialog. It checks what the server stored and that the already open main
 * screen is rebuilt for the new class and school. The second test marks an invite closed on the
 * server after it is listed, so accepting it shows the server's message.
 */
package com.quaritor.teacher.activity.invite;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.quaritor.android.R;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.teacher.TestTeacherApplication;
import com.quaritor.teacher.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

    /**
     * Every seeded invite is addressed to user 11 in school 1 with state 0. Its time is 1797300000
     * plus the id, so a higher id is newer: id 3 gets 1797300003, after id 2's 1797300002.
     */
    private static void invite(int id, int fromId, int classId, String content) {
        JsonObject invite = new JsonObject();
        invite.addProperty("id", id);
        invite.addProperty("fromId", fromId);
        invite.addProperty("toId", 11);
        invite.addProperty("schoolId", 1);
        invite.addProperty("classId", classId);
        invite.addProperty("content", content);
        invite.addProperty("state", 0);
        invite.addProperty("time", 1797300000 + id);
        TestTeacherApplication.server.table("invites").add(invite);
    }

    /** Clicks a button of the row and 确定 in the dialog it opens. */
    private static void clickAndConfirm(ListView list, int position, int button) {
        // A fresh row is built for the position, and its button opens a confirm dialog.
        // android.R.id.button1 is the dialog's positive button.
        list.getAdapter().getView(position, null, list).findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(android.R.id.button1).performClick();
        TestTeacherApplication.settle();
    }

    @Test
    public void ignoringAnInviteDropsItAndAcceptingOneJoinsTheClassAndRebuildsTheMainScreen() {
        TestTeacherApplication.logIn("13800000011");
        // The main screen is built first, so the test can later see it finish when the class is
        // joined.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        invite(2, 1, 0, "王园长邀请您加入阳光幼儿园");
        invite(3, 2, 1, "李老师邀请您加入阳光幼儿园大一班");
        InviteActivity screen = Robolectric.buildActivity(InviteActivity.class).setup().get();
        // The main looper's clock moves on 500 ms so that delayed posts run before the network
        // replies settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestTeacherApplication.settle();
        ListView list = screen.findViewById(R.id.invite_lv);
        assertEquals(2, list.getAdapter().getCount());

        // Newest first: 李老师's, then 王园长's, which is ignored.
        clickAndConfirm(list, 1, R.id.item_invite_refuse);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(2, TestTeacherApplication.server.find("invites", "id", "2").get("state").getAsInt());

        // The remaining invite, id 3 from 李老师, is now at position 0; accepting it puts user 11 in
        // school 1 and class 1.
        clickAndConfirm(list, 0, R.id.item_invite_accept);
        JsonObject me = TestTeacherApplication.server.find("users", "logicId", "11");
        assertEquals(1, me.get("schoolId").getAsInt());
        assertEquals(1, me.get("classId").getAsInt());
        // The open main screen reads the user again and is built anew for the class and school.
        assertTrue(home.isFinishing());
        assertEquals(1, HttpCache.getInstance().getLoginUser().getGrade().id);
        assertEquals(1, HttpCache.getInstance().getLoginUser().getSchool().id);
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void acceptingAnInviteNoLongerOpenShowsTheServersMessage() {
        TestTeacherApplication.logIn("13800000011");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        invite(2, 1, 0, "王园长邀请您加入阳光幼儿园");
        InviteActivity screen = Robolectric.buildActivity(InviteActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestTeacherApplication.settle();
        // The invite is closed only after the list has loaded, so the row is still shown while the
        // server refuses it.
        TestTeacherApplication.server.find("invites", "id", "2").addProperty("state", 2);

        clickAndConfirm((ListView) screen.findViewById(R.id.invite_lv), 0, R.id.item_invite_accept);

        assertEquals("邀请已失效", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The failed accept leaves the user without a school.
        assertEquals(0, TestTeacherApplication.server.find("users", "logicId", "11").get("schoolId").getAsInt());
    }
}
