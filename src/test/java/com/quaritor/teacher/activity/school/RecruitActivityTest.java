/*
 * Tests the recruiting pages reached from the More menu as school 1's master. The student page
 * loads its recruit HTML for school 1. Choosing WEIXIN in the share dialog shows a success toast
 * and sets the student share's `shared` count to 1. Opening the teacher page and dismissing the
 * share dialog with Back leaves the teacher share's count at 0. The `pick` helper finds a platform
 * in the share dialog's list by its adapter item.
 */
package com.quaritor.teacher.activity.school;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.quaritor.android.R;
import com.quaritor.teacher.TestTeacherApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.quaritor.teacher.activity.rank.RankingListTest.logIn;
import static com.quaritor.teacher.activity.rank.RankingListTest.menu;
import static com.quaritor.teacher.activity.rank.RankingListTest.next;
import static com.quaritor.teacher.activity.rank.RankingListTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecruitActivityTest {

    @Test
    public void theRecruitingPagesShowAndASharePickedIsRecordedAndACancelledOneIsNot() {
        logIn("13800000001");
        Activity more = menu(R.id.main_more);
        more.findViewById(R.id.zhaosheng_btn).performClick();
        RecruitActivity pupils = next(more);
        // The URL is checked only by its ending, so the server host and prefix do not matter.
        assertTrue(shadowOf((WebView) pupils.findViewById(R.id.recruit_web)).getLastLoadedUrl().endsWith("files/recruit/student.html?schoolId=1"));
        shadowOf(pupils).clickMenuItem(R.id.menu_recruit_share);
        settle();
        pick("WEIXIN");
        settle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        JsonObject share = TestTeacherApplication.server.find("shares", "recruit", "student");
        // A share that is picked is recorded on the server with `shared` equal to 1.
        assertEquals(1, share.get("shared").getAsInt());

        more.findViewById(R.id.zhaopin_btn).performClick();
        RecruitActivity teachers = next(more);
        shadowOf(teachers).clickMenuItem(R.id.menu_recruit_share);
        settle();
        // Pressing Back on the share dialog cancels it without choosing a platform.
        ShadowDialog.getLatestDialog().onBackPressed();
        settle();
        // A cancelled share must not be recorded, so the count stays 0.
        assertEquals(0, TestTeacherApplication.server.find("shares", "recruit", "teacher").get("shared").getAsInt());
    }

    /** Picks the platform of that name in the share panel. */
    private static void pick(String platform) {
        // The share panel is expected to be the newest dialog and an AlertDialog; otherwise the
        // cast fails.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Adapter items are compared to the name with equals, so the match must be exact, for
            // example "WEIXIN".
            if (platform.equals(list.getAdapter().getItem(i))) {
                // `getChildAt(i)` returns the row view only for rows that have been laid out, so
                // the platform needs to be among the visible rows.
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        // If no item matches, the test fails with the missing platform's name.
        throw new AssertionError("no " + platform);
    }
}
