/*
 * Checks the baby assessment lists of a logged-in teacher. One test has the month and term lists
 * each refresh while the server is stopped, and expects the loading row to show and then clear.
 * The other counts the month rows and sends a new assessment through the send screen. It then sees
 * the assessment stored on the server and a third row after the list resumes. The two static
 * helpers work on any ListView, so other tests can use them.
 */
package com.quaritor.teacher.activity.flower;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.quaritor.android.R;
import com.quaritor.teacher.TestTeacherApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class assessMonthActivityTest {

    /** Pulls the list down at its top, as the user asks to refresh it. */
    public static void pullDown(ListView list) {
        // All three events share one down and event time. The finger goes down at y 10 and is
        // dragged 390 pixels down to y 400 before it lifts; the last argument is the meta state.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    /** Whether the refreshing list's "加载中…" row shows, at its start or its end. */
    public static boolean loading(ListView list) {
        ListAdapter rows = list.getAdapter();
        // A null convertView makes the adapter build fresh row views. The check takes it that the
        // first and last rows are ViewGroups whose first child is the loading row, whose
        // visibility is read.
        return ((ViewGroup) rows.getView(0, null, list)).getChildAt(0).getVisibility() == View.VISIBLE
                || ((ViewGroup) rows.getView(rows.getCount() - 1, null, list)).getChildAt(0).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aRefreshOfTheMonthOrTermListThatFailsEndsItsLoading() {
        FlowerActivityTest.logIn("13800000002");
        // The month screen is opened for baby 1 and the term screen for baby 2. Both are set up
        // before the first settle, so their first loads finish together.
        ListView month = Robolectric.buildActivity(assessMonthActivity.class, new Intent().putExtra("babyId", 1))
                .setup().get().findViewById(R.id.listView);
        ListView term = Robolectric.buildActivity(assessYearActivity.class, new Intent().putExtra("babyId", 2))
                .setup().get().findViewById(R.id.listView);
        TestTeacherApplication.settle();

        // Stopping the server after the first load makes every later refresh fail.
        TestTeacherApplication.server.stop();
        for (ListView list : new ListView[]{month, term}) {
            pullDown(list);
            // Loading must show as soon as the pull ends, before any settle, and must be cleared
            // once the failed reply has been handled.
            assertTrue(loading(list));
            TestTeacherApplication.settle();
            assertFalse(loading(list));
        }
    }

    @Test
    public void theMonthListShowsEachAssessmentOnceAndSendsANewOne() {
        FlowerActivityTest.logIn("13800000002");
        ActivityController<assessMonthActivity> list = Robolectric.buildActivity(assessMonthActivity.class,
                new Intent().putExtra("babyId", 1)).setup();
        TestTeacherApplication.settle();
        ListView rows = list.get().findViewById(R.id.listView);
        // Header and footer views are taken off the adapter count, so only data rows are counted:
        // two assessments for baby 1, each shown once.
        assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());

        list.get().findViewById(R.id.send_assess).performClick();
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("babyId", 0));
        sendAssessActivity send = Robolectric.buildActivity(sendAssessActivity.class, intent).setup().get();
        shadowOf(send).clickMenuItem(R.id.menu_new_dynamic_post);
        // The first send has an empty comment, so it only raises a toast and does not reach the
        // server.
        assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
        ((EditText) send.findViewById(R.id.send_assess_comment)).setText("小明这周学会了自己收拾玩具。");
        shadowOf(send).clickMenuItem(R.id.menu_new_dynamic_post);
        TestTeacherApplication.settle();

        assertEquals("发送成功，请等待园长审核", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isFinishing());
        // The server stores the sent assessment under id 7, with type 0.
        JsonObject stored = TestTeacherApplication.server.find("assesses", "id", "7");
        assertEquals("小明这周学会了自己收拾玩具。", stored.get("comment").getAsString());
        assertEquals(0, stored.get("type").getAsInt());
        // Pausing and resuming the list screen makes it load again; rows is still the same
        // ListView, and it now has three data rows.
        list.pause().resume();
        TestTeacherApplication.settle();
        assertEquals(3, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
    }
}
