/*
 * Opens the live list as the seeded teacher and taps lives by title. A free live goes straight to
 * the player, a paid one raises a pay dialog, and one not started yet shows a toast. A trial opens
 * the player with a time limit. When the limit passes, the player finishes, the end is stored on
 * the server, and from then on the live asks to be paid for. The last check builds the row adapter
 * alone to see that a reused row shows its live's date.
 */
package com.quaritor.teacher.activity.live;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.quaritor.android.R;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.LiveCourse;
import com.quaritor.teacher.TestTeacherApplication;
import com.quaritor.teacher.activity.live.netease_live.activity.NEVideoPlayerActivity;
import com.quaritor.teacher.activity.wxpay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static com.quaritor.teacher.activity.live.ParentSchoolFragmentTest.dialog;
import static com.quaritor.teacher.activity.live.ParentSchoolFragmentTest.logIn;
import static com.quaritor.teacher.activity.live.ParentSchoolFragmentTest.open;
import static com.quaritor.teacher.activity.live.ParentSchoolFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveVideoActivityTest {

    /** Taps the live with that title. */
    private static void tap(LiveVideoActivity lives, String title) {
        ListView list = lives.findViewById(R.id.content_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((LiveCourse) list.getAdapter().getItem(i)).title)) {
                list.performItemClick(null, i, i);
                TestTeacherApplication.settle();
                return;
            }
        }
        throw new AssertionError("no live " + title);
    }

    @Test
    public void aStartedLiveOpensThePlayerByItsPayType() {
        logIn();
        LiveVideoActivity lives = Robolectric.buildActivity(LiveVideoActivity.class).setup().get();
        TestTeacherApplication.settle();

        tap(lives, "亲子阅读怎么读");
        Intent free = shadowOf(lives).getNextStartedActivity();
        assertEquals(NEVideoPlayerActivity.class.getName(), free.getComponent().getClassName());
        assertEquals("rtmp://live.example/live/4", free.getStringExtra("videoPath"));
        // A free live passes no "type" extra to the player.
        assertNull(free.getStringExtra("type"));

        tap(lives, "入园焦虑怎么办");
        // A paid live starts nothing; it shows a dialog with its price instead.
        assertNull(shadowOf(lives).getNextStartedActivity());
        text(dialog().getWindow().getDecorView(), "立即支付:19.90元").performClick();
        PayActivity pay = open(lives, PayActivity.class);
        // The pay screen gets resource type 1, and the cache remembers the live list's class as
        // the place the payment came from.
        assertEquals(1, pay.getIntent().getIntExtra("resource_type", 0));
        assertEquals(LiveVideoActivity.class.getName(), HttpCache.getInstance().getPayFrom());


        ((RadioButton) text(lives.findViewById(R.id.type_radio), "即将直播")).setChecked(true);
        TestTeacherApplication.settle();
        ListView list = lives.findViewById(R.id.content_list);
        assertEquals(2, list.getAdapter().getCount());
        tap(lives, "幼小衔接家长会");
        assertEquals("直播暂未开始", ShadowToast.getTextOfLatestToast());

        // A row that showed a course of another type shows the date of the live it shows next.
        LiveCourse other = new LiveCourse();
        other.type = 0;
        LiveCourse coming = (LiveCourse) list.getAdapter().getItem(0);
        // Row 0 shows a type-0 course, and its view is passed as convertView for row 1. The coming
        // live must then make the time view visible again.
        LiveVideoListViewAdapter rows = new LiveVideoListViewAdapter(lives, Arrays.asList(other, coming));
        View row = rows.getView(1, rows.getView(0, null, list), list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.video_time).getVisibility());
    }

    @Test
    public void aTrialEndsAtItsMinutesIsStoredAndAsksToPay() {
        logIn();
        LiveVideoActivity lives = Robolectric.buildActivity(LiveVideoActivity.class).setup().get();
        TestTeacherApplication.settle();
        tap(lives, "如何应对孩子发脾气");
        NEVideoPlayerActivity player = open(lives, NEVideoPlayerActivity.class);
        assertEquals("try", player.getIntent().getStringExtra("type"));
        // The limit is given in seconds: 300 is five minutes, so idling five minutes and one
        // second passes it.
        assertEquals("300", player.getIntent().getStringExtra("time"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5).plusSeconds(1));
        TestTeacherApplication.settle();
        assertTrue(player.isFinishing());
        // Exactly one trial end is stored on the server.
        assertEquals(1, TestTeacherApplication.server.table("trySeeFinished").size());
        assertNotNull(text(dialog().getWindow().getDecorView(), "立即支付:9.90元"));

        // The trial is used up: the live now has to be paid for.
        dialog().dismiss();
        // Tapping the same live again no longer starts the player and shows the pay dialog.
        tap(lives, "如何应对孩子发脾气");
        assertNull(shadowOf(lives).getNextStartedActivity());
        assertNotNull(text(dialog().getWindow().getDecorView(), "立即支付:9.90元"));
    }
}
