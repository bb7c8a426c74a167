/*
 * Tests the recent chats list on the main screen for account 2. The helpers find a row by its
 * shown name, and `click` taps the matching row and returns the next activity that main started.
 * One test opens the chat with 陈家长, which has 1 unread message. Sending with an empty input adds
 * nothing, while sending 明天见 adds one message. That message becomes the row's digest and the
 * unread badge clears. The other test checks where rows lead: the public account row opens the
 * articles list, and the team row opens a chat whose first menu item shows team 1's info. The
 * parent's row carries session id "u4".
 */
package com.quaritor.teacher.activity.session;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.im.session.ChatActivity;
import com.quaritor.teacher.TestTeacherApplication;
import com.quaritor.teacher.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SessionHelperTest {

    /**
     * Each test sets this field before using the helpers; it stays null until then.
     */
    private MainActivity main;

    private ListView recents() {
        return main.findViewById(R.id.recent_contacts_list);
    }

    /** The row of the recent chats with that name. */
    private View row(String name) {
        ListView list = recents();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(text(row, R.id.recent_item_name))) {
                return row;
            }
        }
        throw new AssertionError("no recent chat " + name);
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // Hidden text views read as "", so a hidden unread badge compares equal to the empty
        // string.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /**
     * Every row whose name matches is clicked, and the next intent main started is returned. It is
     * null if nothing was started.
     */
    private Intent click(String name) {
        ListView list = recents();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(text(row, R.id.recent_item_name))) {
                list.performItemClick(row, i, i);
            }
        }
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aRecentChatOpensWithItsUnreadCountAndAMessageSentThereLeadsTheList() {
        TestTeacherApplication.logIn("13800000002");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestTeacherApplication.settle();
        // Before the chat is opened, the parent's row shows 1 unread message.
        assertEquals("1", text(row("陈家长"), R.id.recent_item_unread));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, click("陈家长")).setup().get();
        TestTeacherApplication.settle();
        // The server's message count is taken before sending, so the checks below compare against
        // it.
        int sent = TestTeacherApplication.server.table("im_messages").size();
        chat.findViewById(R.id.chat_send).performClick();
        TestTeacherApplication.settle();
        // Sending with an empty input sends nothing to the server.
        assertEquals(sent, TestTeacherApplication.server.table("im_messages").size());
        ((TextView) chat.findViewById(R.id.chat_input)).setText("明天见");
        chat.findViewById(R.id.chat_send).performClick();
        TestTeacherApplication.settle();

        assertEquals(sent + 1, TestTeacherApplication.server.table("im_messages").size());
        // The message just sent becomes the row's digest, so the list reflects it.
        assertEquals("明天见", text(row("陈家长"), R.id.recent_item_digest));
        // The badge reads "" because opening the chat cleared the unread count and hid it.
        assertEquals("", text(row("陈家长"), R.id.recent_item_unread));
    }

    @Test
    public void recentChatsOpenThePublicArticlesATeamChatWithItsOptionsOrAOneToOneChat() {
        TestTeacherApplication.logIn("13800000002");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestTeacherApplication.settle();

        // The row with the name "publicAccount" opens the public articles list rather than a chat.
        assertEquals(PublicArticleActivity.class.getName(), click("publicAccount").getComponent().getClassName());

        Intent team = click("大一班");
        Activity chat = Robolectric.buildActivity(ChatActivity.class, team).setup().get();
        // The team chat's first menu item, Menu.FIRST, opens the team info screen.
        shadowOf(chat).clickMenuItem(android.view.Menu.FIRST);
        Intent info = shadowOf(chat).getNextStartedActivity();
        assertEquals(TeamInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("1", info.getStringExtra("teamId"));

        Intent p2p = click("陈家长");
        // A one-to-one chat is opened with the other user's session id, "u4" here.
        assertEquals("u4", p2p.getStringExtra("sessionId"));
    }
}
