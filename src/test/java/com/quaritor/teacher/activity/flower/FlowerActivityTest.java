/*
 * Checks a baby's monthly flower calendar against counts worked out from the server's flowers
 * table, and provides the login helper the other flower tests share. Calendar cells are found by
 * resource ids built from a prefix and a day number, so the test can walk every day of a month.
 * The date dialog's spinners switch to another month.
 */
package com.quaritor.teacher.activity.flower;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaritor.android.R;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.teacher.TestTeacherApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.YearMonth;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FlowerActivityTest {

    /** Logs in through the login screen; the IM login behind it may answer after a first settle. */
    static void logIn(String mobile) {
        TestTeacherApplication.logIn(mobile);
        // Settles up to 100 times until the cached login user has this mobile; a null or earlier
        // user keeps it waiting, and after 100 tries the loop ends without failing.
        for (int i = 0; i < 100 && (HttpCache.getInstance().getLoginUser() == null
                || !mobile.equals(HttpCache.getInstance().getLoginUser().mobile)); i++) {
            TestTeacherApplication.settle();
        }
    }

    private FlowerActivity activity;

    /** 陈小明's flowers on a day, or in all (null), as the server holds them. */
    private static int flowers(LocalDate day) {
        // Turns each flower's epoch seconds into a local date in the default zone and counts those
        // for babyId 1; a time just before local midnight counts for that day.
        int count = 0;
        for (JsonElement row : TestTeacherApplication.server.table("flowers")) {
            JsonObject flower = row.getAsJsonObject();
            LocalDate date = Instant.ofEpochSecond(flower.get("time").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate();
            if (flower.get("babyId").getAsInt() == 1 && (day == null || day.equals(date))) {
                count++;
            }
        }
        return count;
    }

    private View cell(String name, int day) {
        // Resolves ids such as flower_count_5 by name at run time. An unknown name gives 0, and
        // findViewById then returns null.
        return activity.findViewById(activity.getResources().getIdentifier(name + day, "id", activity.getPackageName()));
    }

    private String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void aBabysMonthShowsEachDaysFlowersTheTotalAndAnotherMonth() {
        logIn("13800000002");
        User parent = new User();
        // The baby extra is a User with logicId 4; the calendar is checked against babyId 1's
        // flowers as flowers() counts them.
        parent.logicId = 4;
        parent.name = "陈家长";
        activity = Robolectric.buildActivity(FlowerActivity.class, new Intent().putExtra("baby", parent)).setup().get();
        TestTeacherApplication.settle();

        LocalDate today = LocalDate.now();
        assertEquals(YearMonth.from(today).toString(), text(activity.findViewById(R.id.flower_date_text)));
        assertEquals("总花数   " + flowers(null), text(activity.findViewById(R.id.flower_allCount)));
        assertEquals(String.valueOf(flowers(today)), text(cell("flower_count_", today.getDayOfMonth())));
        // Only checked when tomorrow is still in this month, because on the last day there is no
        // next cell.
        if (today.getDayOfMonth() < today.lengthOfMonth()) {
            // Days still to come show no count.
            assertEquals(View.VISIBLE, cell("flower_date_nocount_", today.getDayOfMonth() + 1).getVisibility());
            assertEquals(View.GONE, cell("flower_count_", today.getDayOfMonth() + 1).getVisibility());
        }

        // The month before, through the date dialog.
        YearMonth month = YearMonth.from(today).minusMonths(1);
        activity.findViewById(R.id.flower_date_view).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.year_spinner)).setSelection(today.getYear() - month.getYear());
        ((Spinner) dialog.findViewById(R.id.month_spinner)).setSelection(month.getMonthValue() - 1);
        // Year spinner indexes count back from the current year, so index 1 is last year when
        // today is in January; month indexes are zero-based.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestTeacherApplication.settle();

        assertEquals(month.toString(), text(activity.findViewById(R.id.flower_date_text)));
        // In a past month every day shows its count, zeros included, and the cells after the
        // month's last day, up to 31, are invisible.
        for (int day = 1; day <= month.lengthOfMonth(); day++) {
            assertEquals(String.valueOf(flowers(month.atDay(day))), text(cell("flower_count_", day)));
            assertEquals(View.VISIBLE, cell("flower_count_", day).getVisibility());
        }
        for (int day = month.lengthOfMonth() + 1; day <= 31; day++) {
            assertEquals(View.INVISIBLE, cell("layout_", day).getVisibility());
        }
    }
}
