/*
 * Tests the course detail screens: the pay dialog, the trial limit on playback, what each pay
 * status plays or asks to pay for, paying from the balance, VIP card exchange, the exercise that
 * follows a knowledge video, and the audio player. detail() builds a screen from a LiveCourse that
 * carries only an id and a module, so the screen gets the rest from the test server. Dialogs are
 * read through dialog(), and playback time passes by idling the main looper for minutes at a time.
 * One test changes the default time zone, which restoreTimeZone puts back after every test.
 */
package com.quaritor.teacher.activity.live;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.LiveCourse;
import com.quaritor.android.ui.widget.dialog.ExchangeDialog;
import com.quaritor.android.ui.widget.dialog.RechargeDialog;
import com.quaritor.teacher.TestTeacherApplication;
import com.quaritor.teacher.activity.live.exam.ExamDoingActivity;
import com.quaritor.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.TimeZone;

import static com.quaritor.teacher.activity.live.ParentSchoolFragmentTest.dialog;
import static com.quaritor.teacher.activity.live.ParentSchoolFragmentTest.json;
import static com.quaritor.teacher.activity.live.ParentSchoolFragmentTest.logIn;
import static com.quaritor.teacher.activity.live.ParentSchoolFragmentTest.open;
import static com.quaritor.teacher.activity.live.ParentSchoolFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailsActivityTest {

    /**
     * Read once when the class loads, before any test changes the zone.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        // Runs after each test, so the zone set for the audio test cannot leak into later tests.
        TimeZone.setDefault(ZONE);
    }

    private static StubServer server() {
        return TestTeacherApplication.server;
    }

    private static <T extends android.app.Activity> T detail(Class<T> type, int id, String module) {
        // Only id and module_id are set; module may be null, as one test checks.
        LiveCourse course = new LiveCourse();
        course.id = id;
        course.module_id = module;
        T screen = Robolectric.buildActivity(type, new Intent().putExtra("course", course)).setup().get();
        TestTeacherApplication.settle();
        return screen;
    }

    private static void tapVideo(android.app.Activity screen, int position) {
        ListView list = screen.findViewById(R.id.content_video_list);
        // Passes the position as both position and id; no row view is given.
        list.performItemClick(null, position, position);
        TestTeacherApplication.settle();
    }

    /** Picks a way in the showing pay dialog and pays. */
    private static void pay(int way) {
        // The cast fails if the dialog showing is not a RechargeDialog.
        RechargeDialog dialog = (RechargeDialog) dialog();
        dialog.findViewById(way).performClick();
        dialog.findViewById(R.id.recharge_yes).performClick();
        TestTeacherApplication.settle();
    }

    /** Clicks a view bound by ButterKnife, which takes one click per turn of the looper. */
    static void click(android.app.Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int playTimes(int course) {
        // The course id is matched as a string; play_times is read as an int.
        return server().find("courses", "id", String.valueOf(course)).get("play_times").getAsInt();
    }

    @Test
    public void aTrialCourseStaysUnpaidAndItsTrialStopsAtItsMinutes() {
        logIn();
        VideoDetailsActivity detail = detail(VideoDetailsActivity.class, 2, "VIDEO");
        assertEquals("购买: ¥19.90", ((TextView) detail.findViewById(R.id.tv_pay)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.rv_exchange).getVisibility());

        detail.findViewById(R.id.tv_pay).performClick();
        TestTeacherApplication.settle();
        // The pay dialog shows the user's balance, 0.00 with no balance row.
        assertNotNull(text(dialog().getWindow().getDecorView(), "账户余额：¥0.00"));
        pay(R.id.recharge_way_wx);
        assertEquals("您当前微信版本不支持支付", ShadowToast.getTextOfLatestToast());
        // The dialog is opened again for the second way, the balance, which fails for the lack of
        // funds.
        detail.findViewById(R.id.tv_pay).performClick();
        TestTeacherApplication.settle();
        pay(R.id.recharge_way_balance);
        assertEquals("余额不足，请先充值", ShadowToast.getTextOfLatestToast());
        // Neither failed payment may leave an order on the server.
        assertEquals(0, server().table("payOrders").size());

        int played = playTimes(2);
        tapVideo(detail, 1);
        // Tapping the first video adds exactly one to the course's play count on the server.
        assertEquals(played + 1, playTimes(2));
        VideoPlayActivity player = open(detail, VideoPlayActivity.class);
        text(player.getWindow().getDecorView(), "播放").performClick();
        // Three minutes is the trial length, so playback stops and the trial dialog shows with the
        // player at 03:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertNotNull(text(dialog().getWindow().getDecorView(), "试看时间为3分钟,支付后即可观看完整版"));
        assertNotNull(text(player.getWindow().getDecorView(), "03:00"));
        text(dialog().getWindow().getDecorView(), "去支付").performClick();
        TestTeacherApplication.settle();
        // Going to pay from the trial dialog opens the same RechargeDialog, with the same balance.
        assertTrue(dialog() instanceof RechargeDialog);
        assertNotNull(text(dialog().getWindow().getDecorView(), "账户余额：¥0.00"));
        pay(R.id.recharge_way_balance);
        assertEquals("余额不足，请先充值", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server().table("payOrders").size());
    }

    @Test
    public void aLessonWithoutItsModuleStillStopsItsTrial() {
        logIn();
        // module_id is null here, and the trial must still stop at three minutes.
        VideoDetailsActivity detail = detail(VideoDetailsActivity.class, 2, null);
        tapVideo(detail, 1);
        VideoPlayActivity player = open(detail, VideoPlayActivity.class);
        text(player.getWindow().getDecorView(), "播放").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        text(dialog().getWindow().getDecorView(), "去支付").performClick();
        TestTeacherApplication.settle();
        assertNotNull(text(player.getWindow().getDecorView(), "03:00"));
    }

    @Test
    public void thePayStatusDecidesWhatPlaysAndWhatAsksToPay() {
        logIn();
        TestTeacherApplication.paid(2, 2, 3);
        // course: 1 free, 3 bought, 2 a trial of its first video, 4 to be paid
        int[][] cases = {{1, 0}, {3, 1}, {2, 2}, {4, 3}};
        for (int[] c : cases) {
            VideoDetailsActivity detail = detail(VideoDetailsActivity.class, c[0], "VIDEO");
            ListView list = detail.findViewById(R.id.content_video_list);
            assertEquals(c[1], ((LiveCourse) list.getAdapter().getItem(1)).try_and_see);
            // The pay line shows only for values 2 and 3.
            assertEquals(c[1] < 2 ? View.GONE : View.VISIBLE, detail.findViewById(R.id.zhifu_line).getVisibility());
            tapVideo(detail, 1);
            // The first video asks to pay only for value 3; the others start a player. Course 2
            // (value 2) plays its first video but asks to pay for the second.
            assertEquals(c[1] == 3, dialog() instanceof RechargeDialog);
            assertEquals(c[1] != 3, shadowOf(detail).getNextStartedActivity() != null);
            if (dialog() != null) {
                // Dismissed so that the next dialog() check does not see this dialog again;
                // getNextStartedActivity already took any started intent off the queue.
                dialog().dismiss();
            }
            tapVideo(detail, 2);
            // The second video asks to pay for values 2 and 3 and plays for 0 and 1.
            assertEquals(c[1] >= 2, dialog() instanceof RechargeDialog);
            assertEquals(c[1] < 2, shadowOf(detail).getNextStartedActivity() != null);
            if (dialog() != null) {
                dialog().dismiss();
            }
        }
    }

    @Test
    public void aBalanceThatCoversThePricePaysForTheCourse() {
        logIn();
        // A balance of 20.00 against the price of 19.90 leaves 0.10.
        server().table("balances").add(json("{\"userId\": 2, \"balance\": \"20.00\"}"));
        VideoDetailsActivity detail = detail(VideoDetailsActivity.class, 2, "VIDEO");
        detail.findViewById(R.id.tv_pay).performClick();
        TestTeacherApplication.settle();
        pay(R.id.recharge_way_balance);

        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, detail.findViewById(R.id.zhifu_line).getVisibility());
        assertEquals("0.10", server().find("balances", "userId", "2").get("balance").getAsString());
        assertEquals("balance", server().table("payOrders").get(0).getAsJsonObject().get("pay_way").getAsString());
    }

    @Test
    public void aVipCardCodeIsCheckedByTheServer() {
        logIn();
        ZZVideoDetailsActivity detail = detail(ZZVideoDetailsActivity.class, 8, "ZZ_VIDEO");
        // Tries an empty code, then an unknown one; the latest toast is the unknown one's, and
        // showedToast checks that the empty code's toast was shown before it.
        for (String code : new String[]{"", "UNKNOWN"}) {
            detail.findViewById(R.id.rv_exchange).performClick();
            ExchangeDialog exchange = (ExchangeDialog) dialog();
            ((EditText) exchange.findViewById(R.id.exchange_number)).setText(code);
            exchange.findViewById(R.id.exchange_yes).performClick();
            TestTeacherApplication.settle();
        }
        assertEquals("VIP卡号无效", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.zhifu_line).getVisibility());
        assertTrue(ShadowToast.showedToast("VIP卡号不能空"));

        // A card worth 0.00 is still accepted and unlocks the course.
        server().table("vipCards").add(json("{\"code\": \"ZZ-0001\", \"money\": \"0.00\", \"used\": 0}"));
        detail.findViewById(R.id.rv_exchange).performClick();
        ((EditText) dialog().findViewById(R.id.exchange_number)).setText("ZZ-0001");
        dialog().findViewById(R.id.exchange_yes).performClick();
        TestTeacherApplication.settle();
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, detail.findViewById(R.id.zhifu_line).getVisibility());
    }

    @Test
    public void aFinishedKnowledgeVideoLeadsToItsExercise() {
        logIn();
        TestTeacherApplication.paid(2, 2, 7);
        // 1200000 ms is 20 minutes, which the idle below plays through to the end.
        ShadowMediaMetadataRetriever.addMetadata("https://media.example/course/7-1.mp4",
                MediaMetadataRetriever.METADATA_KEY_DURATION, "1200000");
        ZZVideoDetailsActivity detail = detail(ZZVideoDetailsActivity.class, 7, "ZZ_VIDEO");
        tapVideo(detail, 1);
        text(dialog().getWindow().getDecorView(), "播放视频").performClick();
        VideoPlayActivity player = open(detail, VideoPlayActivity.class);
        text(player.getWindow().getDecorView(), "播放").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));

        text(dialog().getWindow().getDecorView(), "去考试").performClick();
        Intent exam = shadowOf(player).getNextStartedActivity();
        assertEquals(ExamDoingActivity.class.getName(), exam.getComponent().getClassName());
        // examId is passed as the string "1".
        assertEquals("1", exam.getStringExtra("examId"));
    }

    @Test
    public void aStoryPlaysInTheAudioPlayer() {
        logIn();
        VideoDetailsActivity detail = detail(VideoDetailsActivity.class, 10, "ZZ_STORY");
        tapVideo(detail, 1);
        AudioPlayActivity audio = open(detail, AudioPlayActivity.class);
        TextView title = audio.findViewById(R.id.title);
        assertEquals("小熊过生日（上）", title.getText().toString());

        // 300000 ms is five minutes, shown as "05:00".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://media.example/story/10-1.mp3"),
                new ShadowMediaPlayer.MediaInfo(300000, 0));
        // The total must still read 05:00 under a zone offset by a half hour, so the duration must
        // be shown without a zone shift.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));  // half an hour off the hour
        click(audio, R.id.audio_play);
        // Settles up to 50 times until the first click turns ShouldPlay false; the assertion after
        // the loop catches a flag that never changes.
        for (int i = 0; i < 50 && audio.ShouldPlay; i++) {
            TestTeacherApplication.settle();
        }
        assertEquals(false, audio.ShouldPlay);
        assertEquals("05:00", ((TextView) audio.findViewById(R.id.total_time)).getText().toString());
        click(audio, R.id.audio_play);
        // The second click must turn ShouldPlay back to true.
        for (int i = 0; i < 50 && !audio.ShouldPlay; i++) {
            TestTeacherApplication.settle();
        }
        assertEquals(true, audio.ShouldPlay);

        click(audio, R.id.audio_pre);
        // The first track has nothing before it; one step on reaches the second part, and a second
        // step finds nothing more.
        assertEquals("前边没有了", ShadowToast.getTextOfLatestToast());
        click(audio, R.id.audio_next);
        assertEquals("小熊过生日（下）", title.getText().toString());
        click(audio, R.id.audio_next);
        assertEquals("后边没有了", ShadowToast.getTextOfLatestToast());

        shadowOf(audio).clickMenuItem(R.id.action_share);
        // Picking the first share item shows the success toast and starts no activity.
        shadowOf((AlertDialog) dialog()).clickOnItem(0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(audio).getNextStartedActivity());
    }
}
