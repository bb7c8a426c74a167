/*
 * Tests the assessment detail screen: scoring an assessment and its replies, posting a reply,
 * paging replies, deleting a reply and then the assessment, and the notice a reply by another
 * account raises. Each test reaches the detail the way users do, by building assessMonthActivity
 * for a baby and clicking a row. The ActivityController is kept so the tests can recreate or tear
 * down the screen. Dialog helpers act on the latest AlertDialog and settle, and server tables are
 * read back by id to see what each action changed.
 */
package com.quaritor.teacher.activity.flower;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaritor.android.R;
import com.quaritor.android.im.common.ui.listview.AutoRefreshListView;
import com.quaritor.android.ui.im.push.PushKit;
import com.quaritor.android.ui.im.push.PushType;
import com.quaritor.android.ui.im.push.Unread;
import com.quaritor.teacher.TestTeacherApplication;
import com.quaritor.teacher.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class assessDeatilActivityTest {


    private static int score(String table, int id) {
        // Reads the score of a server row by id; a missing row or score field makes the test fail.
        return TestTeacherApplication.server.find(table, "id", String.valueOf(id)).get("score").getAsInt();
    }

    private static void pick(int item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the list item at that index in the latest dialog. In these tests, index 2 adds 3
        // points to an assessment and index 1 adds 2 to a reply.
        shadowOf(dialog.getListView()).performItemClick(item);
        TestTeacherApplication.settle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestTeacherApplication.settle();
    }

    /** Opens the assessment as the month list does, from the list's row. */
    private static ActivityController<assessDeatilActivity> open(int babyId, int row) {
        assessMonthActivity list = Robolectric.buildActivity(assessMonthActivity.class,
                new Intent().putExtra("babyId", babyId)).setup().get();
        TestTeacherApplication.settle();
        ListView rows = list.findViewById(R.id.listView);
        // Header views come first in the ListView, so the data row is offset by their count; the
        // detail is built from the intent the month list started.
        shadowOf(rows).performItemClick(rows.getHeaderViewsCount() + row);
        ActivityController<assessDeatilActivity> detail = Robolectric.buildActivity(assessDeatilActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        TestTeacherApplication.settle();
        return detail;
    }

    @Test
    public void anAssessmentTakesPointsRepliesAndReplyPointsAndShowsThem() {
        FlowerActivityTest.logIn("13800000002");
        ActivityController<assessDeatilActivity> detail = open(1, 1);
        assertEquals("小明本月进步很大，能主动和小朋友分享玩具。", ((TextView) detail.get().findViewById(R.id.content_text)).getText().toString());

        detail.get().findViewById(R.id.item_assess_like).performClick();
        pick(2);
        // The assessment had 4 points, and picking index 2 adds 3, so the server holds 7.
        assertEquals(4 + 3, score("assesses", 1));
        // The detail shows again with the assessment as it is now.
        detail.recreate();
        TestTeacherApplication.settle();
        // After the screen is recreated and settled, the score label reads 加分7 from the reloaded
        // assessment.
        assertEquals("加分7", ((TextView) detail.get().findViewById(R.id.item_assess_score)).getText().toString());

        // Reply to the assessment: an empty reply is refused, then sent.
        detail.get().findViewById(R.id.item_assess_reply).performClick();
        // A reply to the assessment itself passes refer_id 0. An empty comment gets only a toast;
        // the text reply is then stored as assessReplies id 4, and the screen finishes.
        Intent intent = shadowOf(detail.get()).getNextStartedActivity();
        assertEquals(0, intent.getIntExtra("refer_id", -1));
        newAssessReplyActivity reply = Robolectric.buildActivity(newAssessReplyActivity.class, intent).setup().get();
        shadowOf(reply).clickMenuItem(R.id.menu_new_dynamic_post);
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        ((EditText) reply.findViewById(R.id.assess_reply_comment)).setText("谢谢家长配合。");
        shadowOf(reply).clickMenuItem(R.id.menu_new_dynamic_post);
        TestTeacherApplication.settle();
        assertTrue(reply.isFinishing());
        assertEquals("谢谢家长配合。", TestTeacherApplication.server.find("assessReplies", "id", "4").get("comment").getAsString());

        // 2 points to the first reply.
        detail.recreate();
        TestTeacherApplication.settle();
        ListView replies = detail.get().findViewById(R.id.listView);
        // getChildAt counts laid-out children, so the first reply is the child right after the
        // headers. Picking index 1 leaves that reply with 2 points.
        View first = replies.getChildAt(replies.getHeaderViewsCount());
        first.findViewById(R.id.item_assess_reply_like).performClick();
        pick(1);
        assertEquals(2, score("assessReplies", 1));
    }

    @Test
    public void moreRepliesFollowTheFirstPageAndARefreshThatFailsEndsItsLoading() {
        FlowerActivityTest.logIn("13800000002");
        JsonObject seeded = TestTeacherApplication.server.find("assessReplies", "id", "1");
        // Twelve copies of reply 1, ids 100 to 111, keep its assessment, so assessment 1 has more
        // replies than the first page shows; all counts every reply of assessment 1 on the server.
        for (int i = 0; i < 12; i++) {
            JsonObject reply = seeded.deepCopy();
            reply.addProperty("id", 100 + i);
            TestTeacherApplication.server.table("assessReplies").add(reply);
        }
        int all = 0;
        for (JsonElement reply : TestTeacherApplication.server.table("assessReplies")) {
            all += reply.getAsJsonObject().get("assessId").getAsInt() == 1 ? 1 : 0;
        }
        ActivityController<assessDeatilActivity> detail = open(1, 1);
        ListView replies = detail.get().findViewById(R.id.listView);
        // The last row comes into view: the next page is asked.
        ((AutoRefreshListView) replies).onScroll(replies, 0, replies.getAdapter().getCount(), replies.getAdapter().getCount());
        TestTeacherApplication.settle();
        assertEquals(all, replies.getAdapter().getCount() - replies.getHeaderViewsCount() - replies.getFooterViewsCount());

        // With the server stopped, a pull-down refresh fails, and the list must not be left in its
        // loading state.
        TestTeacherApplication.server.stop();
        assessMonthActivityTest.pullDown(replies);
        TestTeacherApplication.settle();
        assertFalse(assessMonthActivityTest.loading(replies));
    }

    @Test
    public void aLongPressDeletesAReplyAndDeleteRemovesTheAssessmentWithItsReplies() {
        FlowerActivityTest.logIn("13800000002");
        ActivityController<assessDeatilActivity> detail = open(1, 1);
        ListView replies = detail.get().findViewById(R.id.listView);
        // Long-pressing the first reply's text and confirming deletes reply 1. Deleting the
        // assessment then finishes the screen, and once the screen is torn down and settled, the
        // assessment and reply 2 are gone from the server.
        replies.getChildAt(replies.getHeaderViewsCount()).findViewById(R.id.item_assess_reply_content).performLongClick();
        confirm();
        assertNull(TestTeacherApplication.server.find("assessReplies", "id", "1"));

        detail.get().findViewById(R.id.item_assess_delete).performClick();
        confirm();
        assertTrue(detail.get().isFinishing());
        detail.pause().stop().destroy();
        TestTeacherApplication.settle();
        assertNull(TestTeacherApplication.server.find("assesses", "id", "1"));
        assertNull(TestTeacherApplication.server.find("assessReplies", "id", "2"));
    }

    @Test
    public void aReplyByAnotherReachesTheAuthorsReplyNotifications() {
        FlowerActivityTest.logIn("13800000001");
        // The other account opens the reply screen directly for assessment 1 with refer_id 0 and
        // posts. The author then logs in, and up to 50 settles wait for the evaluate-reply unread
        // count to rise above 0.
        newAssessReplyActivity reply = Robolectric.buildActivity(newAssessReplyActivity.class,
                new Intent().putExtra("rate_id", 1).putExtra("refer_id", 0)).setup().get();
        ((EditText) reply.findViewById(R.id.assess_reply_comment)).setText("同意，小明进步明显。");
        shadowOf(reply).clickMenuItem(R.id.menu_new_dynamic_post);
        TestTeacherApplication.settle();

        FlowerActivityTest.logIn("13800000002");
        for (int i = 0; i < 50 && PushKit.getInstance().getUnreadCount(PushType.REPLY_EVALUATE.getType()) == 0; i++) {
            TestTeacherApplication.settle();
        }
        Activity main = Robolectric.setupActivity(MainActivity.class);
        // The menu item starts PushReplyAssess and clears that unread count. Its first row carries
        // the replier's name, the reply text and the assessment's text.
        shadowOf(main).clickMenuItem(R.id.main_assess_reply);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PushReplyAssess.class.getName(), next.getComponent().getClassName());
        assertEquals(0, PushKit.getInstance().getUnreadCount(PushType.REPLY_EVALUATE.getType()));
        PushReplyAssess screen = Robolectric.buildActivity(PushReplyAssess.class, next).setup().get();
        Unread unread = (Unread) ((ListView) screen.findViewById(R.id.push_reply_assess_list)).getAdapter().getItem(0);
        assertEquals("王园长", unread.getAuthorName());
        assertEquals("同意，小明进步明显。", unread.getContent());
        assertEquals("小明本月进步很大，能主动和小朋友分享玩具。", unread.getRelateContent());
    }
}
