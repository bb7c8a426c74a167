/*
 * Exercises the review (审核) screens for dynamics and for month and term assessments, with teacher
 * 13800000002 logged in. openCheck seeds two review-wait pushes for IM account u2 and opens
 * CheckActivity. open clicks one of its buttons and builds the screen from the intent it started.
 * Rows are read from the adapter behind the list's header wrapper, and confirm presses a row's
 * button and then 确定. Failed loads are staged by switching role to parent and back to teacher.
 */
package com.quaritor.teacher.activity.check;

import android.app.Activity;
import android.app.Dialog;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.quaritor.android.R;
import com.quaritor.android.im.common.ui.listview.AutoRefreshListView;
import com.quaritor.android.ui.im.push.PushKit;
import com.quaritor.android.ui.im.push.PushType;
import com.quaritor.teacher.TestTeacherApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.quaritor.android.im.common.ui.listview.AutoRefreshListViewTest.pullDown;
import static com.quaritor.teacher.TestTeacherApplication.server;
import static com.quaritor.teacher.TestTeacherApplication.settle;
import static com.quaritor.teacher.activity.dynamic.DynamicFragmentTest.pressButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckActivityTest {

    private CheckActivity check;

    /** Logs the teacher in with a dynamic and an assessment waiting for review pushed, and opens 审核. */
    private void openCheck() throws InterruptedException {
        TestTeacherApplication.logIn("13800000002");
        for (String type : new String[]{"moment_wait_audit", "baby_rate_wait_audit"}) {
            JsonObject push = new JsonObject();
            push.addProperty("account", "u2");
            push.addProperty("fromAccount", "_sys_push_");
            push.addProperty("content", "{\"type\":\"" + type + "\",\"data\":{\"id\":1}}");
            server.table("im_notifications").add(push);
        }
        // The real sleep gives the pushes time to reach the IM client, which works on a thread of
        // its own, before settle runs the main looper.
        Thread.sleep(1500);
        settle();
        check = Robolectric.buildActivity(CheckActivity.class).setup().get();
    }

    private <T extends Activity> T open(int button, Class<T> screen) {
        check.findViewById(button).performClick();
        // getNextStartedActivity answers the intent the click started, so the screen gets the
        // extras the button put in.
        T opened = Robolectric.buildActivity(screen, shadowOf(check).getNextStartedActivity()).setup().get();
        settle();
        return opened;
    }

    private static ListAdapter rows(Activity screen, int list) {
        // Counts leave out header and footer views. The cast holds only for a list whose adapter
        // ListView wrapped for them.
        return ((HeaderViewListAdapter) ((ListView) screen.findViewById(list)).getAdapter()).getWrappedAdapter();
    }

    /** Presses a row's button and confirms with 确定. */
    private static void confirm(Activity screen, int list, int row, int button) {
        ListView view = (ListView) screen.findViewById(list);
        // getView with no convert view builds a fresh row bound to that position, and it is that
        // row's button that is clicked.
        rows(screen, list).getView(row, null, view).findViewById(button).performClick();
        pressButton(Dialog.BUTTON_POSITIVE);
    }

    /** The teacher's role on the server: review lists are refused to a parent. */
    private static void role(String role) {
        server.find("users", "mobile", "13800000002").addProperty("role", role);
    }

    private static long unread(PushType type) {
        return PushKit.getInstance().getUnreadCount(type.getType());
    }

    @Test
    public void passingOrDeletingAPendingDynamicTakesItOffTheList() throws InterruptedException {
        openCheck();
        // Opening the dynamic list must clear its own unread count and leave the assessment count
        // as it was.
        long evaluate = unread(PushType.AUDIT_WAIT_EVALUATE);
        assertTrue(unread(PushType.AUDIT_WAIT_DYNAMIC) > 0 && evaluate > 0);
        CheckDynamicActivity dynamics = open(R.id.btn_check_dynamic, CheckDynamicActivity.class);
        assertEquals(0, unread(PushType.AUDIT_WAIT_DYNAMIC));
        assertEquals(evaluate, unread(PushType.AUDIT_WAIT_EVALUATE));
        assertEquals(3, rows(dynamics, R.id.content_list).getCount());

        // Passing row 0 marks dynamic 19 passed and takes the list from 3 rows to 2. Deleting the
        // new row 0 then removes dynamic 18 from the server.
        confirm(dynamics, R.id.content_list, 0, R.id.dynamic_pass);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.find("dynamics", "id", "19").get("passed").getAsInt());
        assertEquals(2, rows(dynamics, R.id.content_list).getCount());

        confirm(dynamics, R.id.content_list, 0, R.id.dynamic_detlete);
        assertNull(server.find("dynamics", "id", "18"));
        assertEquals(1, rows(dynamics, R.id.content_list).getCount());
    }

    @Test
    public void passingOrDeletingAPendingMonthOrTermAssessmentTakesItOffItsList() throws InterruptedException {
        openCheck();
        long dynamic = unread(PushType.AUDIT_WAIT_DYNAMIC);
        assertTrue(dynamic > 0 && unread(PushType.AUDIT_WAIT_EVALUATE) > 0);
        CheckAssessActivity assesses = open(R.id.btn_check_assess, CheckAssessActivity.class);
        assertEquals(0, unread(PushType.AUDIT_WAIT_EVALUATE));
        assertEquals(dynamic, unread(PushType.AUDIT_WAIT_DYNAMIC));

        // On the month tab, passing the first of 2 rows marks assessment 3 passed. On the year
        // tab, deleting the only row removes assessment 4 and leaves the list empty.
        assesses.findViewById(R.id.Lb_Month_btn).performClick();
        settle();
        assertEquals(2, rows(assesses, R.id.check_Month_listView).getCount());
        confirm(assesses, R.id.check_Month_listView, 0, R.id.check_ass_item_pass);
        assertEquals(1, server.find("assesses", "id", "3").get("passed").getAsInt());
        assertEquals(1, rows(assesses, R.id.check_Month_listView).getCount());

        assesses.findViewById(R.id.Lb_Year_btn).performClick();
        settle();
        assertEquals(1, rows(assesses, R.id.check_Year_listview).getCount());
        confirm(assesses, R.id.check_Year_listview, 0, R.id.check_ass_item_delete);
        assertNull(server.find("assesses", "id", "4"));
        assertEquals(0, rows(assesses, R.id.check_Year_listview).getCount());
    }

    @Test
    public void aFailedLoadOfMorePendingDynamicsLetsTheNextLoadAskForThatPageAgain() throws InterruptedException {
        // Ten more dynamics are made pending, so the first page fills with 10 rows and a further
        // page exists.
        for (int id : new int[]{1, 2, 4, 5, 6, 8, 10, 11, 12, 14}) {
            server.find("dynamics", "id", String.valueOf(id)).addProperty("passed", 0);
        }
        openCheck();
        CheckDynamicActivity dynamics = open(R.id.btn_check_dynamic, CheckDynamicActivity.class);
        AutoRefreshListView list = (AutoRefreshListView) dynamics.findViewById(R.id.content_list);
        assertEquals(10, rows(dynamics, R.id.content_list).getCount());

        role("parent");
        // With 12 of 12 items visible the list is scrolled to its end, which asks for the next
        // page; as a parent that call is refused.
        list.onScroll(list, 0, 12, 12);
        settle();
        role("teacher");
        // The pass takes the list to 9 rows. The next end-of-list scroll must ask again for the
        // page that failed, and the count reaching 11 shows it arrived.
        confirm(dynamics, R.id.content_list, 0, R.id.dynamic_pass);
        assertEquals(9, rows(dynamics, R.id.content_list).getCount());
        list.onScroll(list, 0, 11, 11);
        settle();
        assertEquals(11, rows(dynamics, R.id.content_list).getCount());
    }

    @Test
    public void aMonthAssessmentsRefreshThatFailsCanBePulledAgain() throws InterruptedException {
        openCheck();
        CheckAssessActivity assesses = open(R.id.btn_check_assess, CheckAssessActivity.class);
        assesses.findViewById(R.id.Lb_Month_btn).performClick();
        settle();
        AutoRefreshListView month = (AutoRefreshListView) assesses.findViewById(R.id.check_Month_listView);
        assertEquals(2, rows(assesses, R.id.check_Month_listView).getCount());

        role("parent");
        // The first pull is refused, and the list is laid out at half height before that answer
        // comes. A second pull as teacher must still work and keep 2 rows.
        pullDown(month);
        // Laid out again (at another size) before the answer comes.
        month.layout(0, 0, month.getWidth(), month.getHeight() / 2);
        settle();
        role("teacher");
        pullDown(month);
        settle();
        assertEquals(2, rows(assesses, R.id.check_Month_listView).getCount());
    }
}
