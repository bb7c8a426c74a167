/*
 * Holds helpers the other live tests import (log in, open the started screen, find a shown view by
 * its text, the showing dialog, parse JSON) and a test of the parent-school grid. The test opens
 * the main screen, takes its fourth fragment and checks the badge on the live tile. It clicks each
 * of the six tiles in turn and checks the screen and "type" extra each one starts. It then taps
 * the live notice, which hides the top line and opens the live list.
 */
package com.quaritor.teacher.activity.live;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaritor.android.R;
import com.quaritor.teacher.TestTeacherApplication;
import com.quaritor.teacher.activity.live.active.ActiveListActivity;
import com.quaritor.teacher.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParentSchoolFragmentTest {

    /** Logs the seeded teacher 李老师 (logicId 2) in and forgets the screens that started. */
    public static void logIn() {
        assertNotNull(TestTeacherApplication.logIn("13800000002"));
        // The queue of started screens is emptied, so later getNextStartedActivity calls only see
        // screens the test started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Opens the screen that from started, which must be a type. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        // Fails if no screen was started, or if it is not of the given type. Otherwise the screen
        // is set up from that intent and its loads are settled.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, next).setup().get();
        TestTeacherApplication.settle();
        return screen;
    }

    /** The shown view under root that shows text, or null. */
    public static View text(View root, String text) {
        // Views that are INVISIBLE or GONE are skipped along with all their children, so hidden
        // text never matches.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters, so styled CharSequence text matches a plain string.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Depth-first in child order: the first match found is returned.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The dialog showing now, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is looked at; once it is dismissed this returns null, even if an
        // older one still shows.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static JsonObject json(String text) {
        // Throws if the text is not a JSON object.
        return new JsonParser().parse(text).getAsJsonObject();
    }

    @Test
    public void theTilesOpenTheirScreensAndTheLiveNoticeOpensTheLives() {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestTeacherApplication.settle();
        // The parent-school page is the fourth fragment of the main screen.
        ParentSchoolFragment fragment = (ParentSchoolFragment) main.getSupportFragmentManager().getFragments().get(3);
        GridView grid = fragment.getView().findViewById(R.id.discover_grid);

        // The teacher's newest notice announces a live: the live tile gets its badge.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(2, null, grid).findViewById(R.id.live_logo).getVisibility());
        assertEquals(View.GONE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.live_logo).getVisibility());
        Class<?>[] screens = {ZZVideoActivity.class, VideoHomePage.class, LiveVideoActivity.class,
                ZZVideoActivity.class, ActiveListActivity.class, ParentSchoolMyActivity.class};
        // Tiles 0 and 3 open the same screen and differ only by this extra; the other tiles send
        // none.
        String[] modules = {"ZZ_VIDEO", null, null, "ZZ_STORY", null, null};
        for (int i = 0; i < screens.length; i++) {
            // Each tile is clicked with a freshly built view for its position.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(modules[i], next.getStringExtra("type"));
        }

        fragment.getView().findViewById(R.id.tv_notifytation).performClick();
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.topline).getVisibility());
        open(main, LiveVideoActivity.class);
    }
}
