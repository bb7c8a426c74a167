/*
 * Checks the star screen of class 1. Before a star is set it shows today's date but not the child
 * 陈小明. The star is set through settingTodayStarActivity, which stores a row for today in the
 * server's stars table, and a freshly opened star screen then shows the child. shows searches a
 * window's views for a text, and openStar reaches the screen through the main menu as the app
 * does.
 */
package com.quaritor.teacher.activity.todayStar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaritor.android.R;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.teacher.TestTeacherApplication;
import com.quaritor.teacher.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class todayStarActivityTest {

    /**
     * Waits until the cached login user has the requested mobile, so a user left from an earlier
     * login does not end the wait. The wait is bounded at 100 settles.
     */
    static void logIn(String mobile) {
        TestTeacherApplication.logIn(mobile);
        for (int i = 0; i < 100 && (HttpCache.getInstance().getLoginUser() == null
                || !mobile.equals(HttpCache.getInstance().getLoginUser().mobile)); i++) {
            TestTeacherApplication.settle();
        }
    }

    private static boolean shows(View view, String text) {
        // contentEquals compares the CharSequence itself, so styled text matches without calling
        // toString.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Depth-first search that returns at the first match. The loop runs zero times for a view
        // that is not a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The class's star screen, opened from the main menu as the user opens it. */
    private static Activity openStar() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.main_today_star);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The menu passes classId 1, and a missing extra would read as 0 and fail here.
        assertEquals(1, intent.getIntExtra("classId", 0));
        Activity star = Robolectric.buildActivity(todayStarActivity.class, intent).setup().get();
        TestTeacherApplication.settle();
        return star;
    }

    @Test
    public void theStarSetForTodayIsShownForTheClass() {
        logIn("13800000002");
        Activity star = openStar();
        assertTrue(shows(star.getWindow().getDecorView(), LocalDate.now().toString()));
        assertFalse(shows(star.getWindow().getDecorView(), "陈小明"));

        shadowOf(star).clickMenuItem(R.id.setting_star);
        Activity setting = Robolectric.buildActivity(settingTodayStarActivity.class,
                shadowOf(star).getNextStartedActivity()).setup().get();
        TestTeacherApplication.settle();
        // List row 0 is the child stored with babyId 1.
        shadowOf((ListView) setting.findViewById(R.id.listView)).performItemClick(0);
        TestTeacherApplication.settle();
        assertEquals("明日之星设置成功", ShadowToast.getTextOfLatestToast());
        JsonObject set = null;
        // If several rows carry today's date, the last one is kept.
        for (JsonElement row : TestTeacherApplication.server.table("stars")) {
            if (row.getAsJsonObject().get("date").getAsString().equals(LocalDate.now().toString())) {
                set = row.getAsJsonObject();
            }
        }
        // set stays null if no row was stored for today, and the test then fails on this line.
        assertEquals(1, set.get("babyId").getAsInt());
        assertEquals(1, set.get("classId").getAsInt());

        // A new screen is opened so the star is loaded again from the server.
        assertTrue(shows(openStar().getWindow().getDecorView(), "陈小明"));
    }
}
