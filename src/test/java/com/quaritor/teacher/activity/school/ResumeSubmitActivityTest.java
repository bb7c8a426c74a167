/*
 * Tests the resume flow and the pupil flow from the nearby schools list. Account 11 opens the
 * hiring list ("zp") and taps the second school, which is school 3. From that school's page it
 * opens the resume form, prefilled from its profile. The form refuses an empty name and an invalid
 * mobile with toasts, and nothing reaches the server. A valid mobile posts one application for
 * user 11 to school 3 and closes the form. Account 2 opens the pupil list, where school 2's page
 * carries no resume menu item. Recreating that page keeps a single web view.
 */
package com.quaritor.teacher.activity.school;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.quaritor.android.R;
import com.quaritor.teacher.TestTeacherApplication;
import com.quaritor.teacher.activity.near.NearSchoolActivity;
import com.quaritor.utils.WebViewNoOperationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.quaritor.teacher.activity.rank.RankingListTest.logIn;
import static com.quaritor.teacher.activity.rank.RankingListTest.menu;
import static com.quaritor.teacher.activity.rank.RankingListTest.next;
import static com.quaritor.teacher.activity.rank.RankingListTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResumeSubmitActivityTest {

    @Test
    public void aResumeGoesFromAHiringSchoolsPageToTheServerAfterItsChecks() {
        logIn("13800000011");
        // The extra key "seachType" is used exactly as written; "zp" selects the hiring list.
        NearSchoolActivity hiring = Robolectric.buildActivity(NearSchoolActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NearSchoolActivity.class).putExtra("seachType", "zp")).setup().get();
        settle();
        // Index 1 counts after any list headers, so it is the second school row, school 3 in this
        // data.
        click(hiring, 1);
        WebViewNoOperationActivity page = next(hiring);
        assertEquals(3, page.getIntent().getIntExtra("school_id", 0));
        shadowOf(page).clickMenuItem(R.id.menu_submit_resume);
        ResumeSubmitActivity form = next(page);
        // The form starts filled from user 11's saved profile: name and experience.
        assertEquals("孙老师", text(form, R.id.edit_name));
        assertEquals("在社区早教中心实习一年", text(form, R.id.edit_exp));

        ((EditText) form.findViewById(R.id.edit_name)).setText("");
        // The empty name is checked on the device, before any request is sent.
        form.findViewById(R.id.btn_post).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edit_name)).setText("孙老师");
        ((EditText) form.findViewById(R.id.edit_mobile)).setText("12345678901");
        form.findViewById(R.id.btn_post).performClick();
        assertEquals("手机号码不合法", ShadowToast.getTextOfLatestToast());
        // Both refusals happen locally: the server's applications table is still empty.
        assertEquals(0, TestTeacherApplication.server.table("applications").size());

        ((EditText) form.findViewById(R.id.edit_mobile)).setText("19900000011");
        form.findViewById(R.id.btn_post).performClick();
        // Only a valid form goes to the server, so settling is needed for the reply before the
        // toast and finish are checked.
        settle();
        assertEquals("投递成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        JsonObject sent = TestTeacherApplication.server.find("applications", "userId", "11");
        // The application carries the school id from the page's intent, 3, and the edited mobile.
        assertEquals(3, sent.get("schoolId").getAsInt());
        assertEquals("19900000011", sent.get("mobile").getAsString());
    }

    @Test
    public void aSchoolRecruitingPupilsOpensItsPageWithoutTheResume() {
        // Account 2 reaches the nearby list through the main menu without a "seachType" extra. The
        // page below gets type "zs", the pupil list.
        logIn("13800000002");
        NearSchoolActivity pupils = menu(R.id.main_near_school);
        click(pupils, 0);
        WebViewNoOperationActivity page = next(pupils);
        assertEquals("zs", page.getIntent().getStringExtra("type"));
        assertEquals(2, page.getIntent().getIntExtra("school_id", 0));
        // Pupil pages have no resume menu item at all, not just a hidden one.
        assertNull(shadowOf(page).getOptionsMenu().findItem(R.id.menu_submit_resume));

        // Turned, the page keeps its one web view
        WebViewNoOperationActivity turned = Robolectric.buildActivity(WebViewNoOperationActivity.class, page.getIntent()).setup().recreate().get();
        settle();
        // One child in the frame after recreation means the web view was not added a second time.
        assertEquals(1, ((ViewGroup) turned.findViewById(R.id.empty_frame_layout)).getChildCount());
    }

    /** Taps a school of the near tab. */
    private static void click(NearSchoolActivity activity, int index) {
        // The list lives in the activity's second fragment, taken by its index in the fragment
        // manager.
        ListView list = (ListView) activity.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.content_list);
        // Header rows come first in a ListView. For example, with one header, index 1 becomes
        // position 2.
        int position = list.getHeaderViewsCount() + index;
        // The clicked view comes from `getChildAt`, so the row must already be laid out on screen.
        list.performItemClick(list.getChildAt(position), position, 0);
    }

    private static String text(ResumeSubmitActivity form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }
}
