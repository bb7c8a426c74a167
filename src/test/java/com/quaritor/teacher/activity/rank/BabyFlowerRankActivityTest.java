/*
 * Ranks babies and teachers by flowers for a day, week and month, checked against the server's
 * flower rows. onFriday18th moves every flower's time and fixes the server clock on that day at
 * noon, so the periods hold the same rows on any run; the After method puts the system clock back.
 * The other test stops the server to check that a failed period load closes its loading dialog.
 */
package com.quaritor.teacher.activity.rank;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaritor.android.R;
import com.quaritor.stubserver.StubServer;
import com.quaritor.teacher.TestTeacherApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

import static com.quaritor.teacher.activity.rank.RankingListTest.logIn;
import static com.quaritor.teacher.activity.rank.RankingListTest.next;
import static com.quaritor.teacher.activity.rank.RankingListTest.settle;
import static com.quaritor.teacher.activity.rank.RankingListTest.start;
import static com.quaritor.teacher.activity.rank.RankingListTest.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BabyFlowerRankActivityTest {

    @After
    public void tearDown() {
        // Restores the real clock for the next tests.
        StubServer.clock = Clock.systemDefaultZone();
    }

    /** The seed's flowers and the server's periods as on a Friday, the 18th, whatever today is. */
    private static void onFriday18th() {
        LocalDate day = LocalDate.of(2026, 12, 18);
        // Seconds from today to that day; a run three days earlier gives 3 × 86400 = 259200.
        long shift = ChronoUnit.DAYS.between(LocalDate.now(), day) * 86400;
        for (JsonElement flower : TestTeacherApplication.server.table("flowers")) {
            JsonObject row = flower.getAsJsonObject();
            // Shifts each flower by that many seconds, keeping its distance from "today".
            row.addProperty("time", row.get("time").getAsLong() + shift);
        }
        // Fixes the server's clock at noon on that day in the system zone, so the day, week and
        // month ranges it computes match the shifted rows.
        StubServer.clock = Clock.fixed(day.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
    }

    @Test
    public void anotherPeriodThatFailsToLoadClosesItsLoadingDialog() {
        logIn("13800000002");
        BabyFlowerRankActivity babies = start(BabyFlowerRankActivity.class);
        // With the server stopped, the week request fails.
        TestTeacherApplication.server.stop();
        babies.findViewById(R.id.baby_rank_week).performClick();
        // The dialog is shown while the request runs and dismissed once it fails.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theBabiesRankByFlowersOfTheDayWeekAndMonthAndATeachersBabiesShowTheirFlowers() {
        logIn("13800000002");
        onFriday18th();
        Activity select = start(SelectRankActivity.class);
        select.findViewById(R.id.flower_rank_btn).performClick();
        BabyFlowerRankActivity babies = next(select);
        // The text is also the message, so a failure shows what the screen held.
        assertTrue(texts(babies.getWindow().getDecorView()), texts(babies.getWindow().getDecorView()).contains("黄小雨|2|朵|2|赵小刚|2|朵|1|"));
        babies.findViewById(R.id.baby_rank_week).performClick();
        settle();
        assertTrue(texts(babies.getWindow().getDecorView()), texts(babies.getWindow().getDecorView()).contains("赵小刚|4|朵|2|林小乐|4|朵|1|刘小红|3|朵|3|4|黄小雨|大一班|3朵|5|陈小明|大一班|2朵|"));
        babies.findViewById(R.id.baby_rank_month).performClick();
        settle();
        assertTrue(texts(babies.getWindow().getDecorView()), texts(babies.getWindow().getDecorView()).contains("刘小红|7|朵|2|赵小刚|12|朵|1|林小乐|7|朵|3|"));

        shadowOf(babies).clickMenuItem(R.id.item_teacher_flower_rank);
        FlowerRankActivity teachers = next(babies);
        teachers.findViewById(R.id.flower_rank_month).performClick();
        settle();
        ListView list = (ListView) teachers.findViewById(R.id.listView);
        assertTrue(texts(list), texts(list).contains("张老师|中一班|19朵|李老师|大一班|16朵|"));
        // Row 1 is 李老师 with 16 flowers this month; its name opens the detail for that teacher's
        // babies.
        list.getChildAt(1).findViewById(R.id.flower_name_view).performClick();
        BabyFlowerDeatilActivity detail = next(teachers);
        // The babies' flowers add up to the row: 7 + 6 + 3 = 16.
        assertTrue(texts(detail.findViewById(R.id.listView)).contains("刘小红|7朵|陈小明|6朵|黄小雨|3朵|"));
    }
}
