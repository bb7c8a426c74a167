/*
 * Tests the list of flower counts per teacher for one day. Picking a date in the dialog reloads
 * the list from the server; an empty day hides the list, and a failed load still updates the date
 * label but leaves the list empty. The second test adds a flower on the server before opening the
 * screen, then follows the detail dialog to a baby's monthly flowers.
 */
package com.quaritor.teacher.activity.flower;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaritor.android.R;
import com.quaritor.android.net.modal.RedFlower;
import com.quaritor.android.net.modal.User;
import com.quaritor.teacher.TestTeacherApplication;
import com.quaritor.teacher.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.ZoneId;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeacherCountListActivityTest {

    /**
     * DatePicker months are zero-based, so (2025, 2, 5) is 5 March 2025, shown as 2025-03-05.
     * Updating the date alone starts the reload; no button is pressed.
     */
    private static void pickDate(TeacherCountListActivity activity, int year, int month, int day) {
        activity.findViewById(R.id.date_text).performClick();
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.dpPicker)).updateDate(year, month, day);
        TestTeacherApplication.settle();
    }

    @Test
    public void aDayWithCountsFollowsAnEmptyDayAndADayThatFailsKeepsNoneOfTheLastDays() {
        // 周园长's school has no teacher yet: the day is empty.
        FlowerActivityTest.logIn("13800000008");
        TeacherCountListActivity activity = Robolectric.setupActivity(TeacherCountListActivity.class);
        TestTeacherApplication.settle();
        ListView list = activity.findViewById(R.id.listView);
        // The logged-in school has no teacher, so nothing is listed and the list is not shown.
        assertFalse(list.isShown());

        // 孙老师 joins the school: another day lists him.
        TestTeacherApplication.server.find("users", "logicId", "11").addProperty("schoolId", 2);
        pickDate(activity, 2025, 2, 5);
        assertTrue(list.isShown());
        assertEquals("孙老师", ((RedFlower) list.getAdapter().getItem(0)).name);

        // With the server stopped, the load for 6 March fails. The label still moves to that date,
        // and the earlier day's row is not kept.
        TestTeacherApplication.server.stop();
        pickDate(activity, 2025, 2, 6);
        assertEquals("2025-03-06 ▼", ((TextView) activity.findViewById(R.id.date_text)).getText().toString());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void anotherDateCountsThatDaysFlowersAndTheDetailOpensABabysFlowers() {
        FlowerActivityTest.logIn("13800000002");
        // One flower from 张老师, late on a day without any.
        JsonObject flower = new JsonObject();
        flower.addProperty("id", 1000);
        flower.addProperty("senderId", 3);
        flower.addProperty("babyId", 1);
        flower.addProperty("type", 0);
        // 23:59 local time on 5 March, in the default zone, so the flower counts for that day and
        // not the next.
        flower.addProperty("time", LocalDateTime.of(2025, 3, 5, 23, 59).atZone(ZoneId.systemDefault()).toEpochSecond());
        TestTeacherApplication.server.table("flowers").add(flower);
        // The main screen caches the contacts the detail offers.
        Robolectric.setupActivity(MainActivity.class);
        TestTeacherApplication.settle();
        TeacherCountListActivity activity = Robolectric.setupActivity(TeacherCountListActivity.class);
        TestTeacherApplication.settle();

        activity.findViewById(R.id.date_text).performClick();
        DatePicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.dpPicker);
        picker.updateDate(2025, 2, 5);
        TestTeacherApplication.settle();

        assertEquals("2025-03-05 ▼", ((TextView) activity.findViewById(R.id.date_text)).getText().toString());
        ListView list = activity.findViewById(R.id.listView);
        // That day lists two teachers: the sender with 1 flower first, then another with 0.
        assertEquals(2, list.getAdapter().getCount());
        RedFlower first = (RedFlower) list.getAdapter().getItem(0);
        assertEquals("张老师", first.name);
        assertEquals(1, first.flower_count);
        assertEquals(0, ((RedFlower) list.getAdapter().getItem(1)).flower_count);

        // 详情 offers the parents by their babies' names; 陈小明 opens his flowers.
        activity.findViewById(R.id.deatil_text).performClick();
        TestTeacherApplication.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The detail dialog lists entries by baby name. Picking the first starts FlowerActivity
        // with the User of logicId 4 as its baby extra.
        assertEquals("陈小明", dialog.getListView().getAdapter().getItem(0));
        shadowOf(dialog.getListView()).performItemClick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlowerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, ((User) next.getSerializableExtra("baby")).logicId);
    }
}
