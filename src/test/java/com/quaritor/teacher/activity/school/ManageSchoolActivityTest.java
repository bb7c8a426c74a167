/*
 * Covers creating a school from the main screen for account 11, which has none yet. The form opens
 * in create mode. Name, phone, contact and street are typed in, and the three region spinners are
 * set in order. Saving must store a school whose full address joins the chosen regions and the
 * street. It must also make the user its master and update the cached login user's school.
 * Finally, MainActivity must be finished and restarted with a fourth page titled 家长学校.
 */
package com.quaritor.teacher.activity.school;

import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.quaritor.android.R;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.teacher.TestTeacherApplication;
import com.quaritor.teacher.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.quaritor.teacher.activity.rank.RankingListTest.logIn;
import static com.quaritor.teacher.activity.rank.RankingListTest.next;
import static com.quaritor.teacher.activity.rank.RankingListTest.settle;
import static com.quaritor.teacher.activity.rank.RankingListTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManageSchoolActivityTest {

    @Test
    public void aTeacherWithoutASchoolCreatesOneAndBecomesItsMaster() {
        logIn("13800000011");
        MainActivity main = start(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.main_manage_school);
        ManageSchoolActivity form = next(main);
        // The title 创建幼儿园 shows the form opened in create mode, because this user has no school.
        assertEquals("创建幼儿园", form.getTitle().toString());

        ((EditText) form.findViewById(R.id.school_name_value)).setText("新苗幼儿园");
        ((EditText) form.findViewById(R.id.school_phone_value)).setText("02088889999");
        ((EditText) form.findViewById(R.id.school_contact_value)).setText("孙老师");
        ((EditText) form.findViewById(R.id.school_street_value)).setText("天河北路100号");
        // Province, city and area are set in that order, each to its second entry. Settling after
        // each one lets the work triggered by a choice finish before the next spinner is touched.
        for (int spinner : new int[]{R.id.spprovince, R.id.spcity, R.id.sparea}) {
            ((Spinner) form.findViewById(spinner)).setSelection(1);
            settle();
        }
        form.findViewById(R.id.save_btn).performClick();
        settle();

        assertEquals("幼儿园创建成功", ShadowToast.getTextOfLatestToast());
        JsonObject school = TestTeacherApplication.server.find("schools", "name", "新苗幼儿园");
        // With the second entry chosen in each spinner, this data gives 广东省, 广州市 and 天河区. The
        // street is appended after them.
        assertEquals("广东省广州市天河区天河北路100号", school.getAsJsonObject("address").get("fullAddress").getAsString());
        // User 11's role on the server must now be master.
        JsonObject me = TestTeacherApplication.server.find("users", "logicId", "11");
        assertEquals("master", me.get("role").getAsString());
        // The cached login user must carry the new school's id, not just the server record.
        assertEquals(school.get("id").getAsInt(), HttpCache.getInstance().getLoginUser().getSchool().id);
        // The old main screen finishes and a new one is started, so its pages are rebuilt for the
        // new role.
        assertTrue(main.isFinishing());
        MainActivity rebuilt = next(main);
        // Page index 3, the fourth page, shows the school tab that a master gets.
        assertEquals("家长学校", ((android.support.v4.view.ViewPager) rebuilt.findViewById(R.id.main_pager)).getAdapter().getPageTitle(3));
    }
}
