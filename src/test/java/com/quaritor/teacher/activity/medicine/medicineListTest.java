/*
 * Walks the medicine requests from the main menu through a class list into the list of one class,
 * whose two tabs split requests into waiting (flag 0) and given (flag 1). The tests check that
 * marking a waiting request as given updates the server row and the tab, that a new request starts
 * at the current hour in the morning, and that a parent's request needs its text and falls back to
 * the shown time.
 */
package com.quaritor.teacher.activity.medicine;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class medicineListTest {

    /**
     * Repeats settle up to 100 times until the cached login user has this mobile, so the tests
     * wait for the login without looping forever.
     */
    static void logIn(String mobile) {
        TestTeacherApplication.logIn(mobile);
        for (int i = 0; i < 100 && (HttpCache.getInstance().getLoginUser() == null
                || !mobile.equals(HttpCache.getInstance().getLoginUser().mobile)); i++) {
            TestTeacherApplication.settle();
        }
    }

    /** The list of one tab: flag 0 waiting, 1 given. */
    private static ListView tab(AppCompatActivity activity, int flag) {
        List<Fragment> fragments = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof FragmentMedicineYesNo && fragment.getArguments().getInt("type") == flag) {
                return fragment.getView().findViewById(R.id.listView);
            }
            // Appends the child fragments to the list being walked, so the loop reaches them
            // later; if no tab has that type, the walk ends and the error is thrown.
            fragments.addAll(fragment.getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no tab " + flag);
    }

    @Test
    public void aClassesWaitingRequestIsMarkedGivenAndTheMenuOffersANewOne() {
        logIn("13800000002");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The menu item starts the class list, which is built from that exact intent.
        shadowOf(main).clickMenuItem(R.id.main_medicine);
        medicineClassActivity classes = Robolectric.buildActivity(medicineClassActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TestTeacherApplication.settle();
        // The first class opens the medicine list for that class.
        shadowOf((ListView) classes.findViewById(R.id.listView)).performItemClick(0);
        medicineList list = Robolectric.buildActivity(medicineList.class, shadowOf(classes).getNextStartedActivity()).setup().get();
        TestTeacherApplication.settle();

        ListView waiting = tab(list, 0);
        // In the data the server holds, this class has two waiting requests and one given.
        assertEquals(2, waiting.getAdapter().getCount());
        assertEquals(1, tab(list, 1).getAdapter().getCount());
        int id = ((com.quaritor.android.net.modal.Medicine) waiting.getAdapter().getItem(0)).medicine_id;
        // The pass button on the first waiting row marks that request given.
        waiting.getChildAt(0).findViewById(R.id.pass_medicine_view).performClick();
        TestTeacherApplication.settle();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // The server row now has flag 1 and the waiting tab shrinks from 2 to 1.
        assertEquals(1, TestTeacherApplication.server.find("medicines", "medicine_id", String.valueOf(id)).get("flag").getAsInt());
        assertEquals(1, waiting.getAdapter().getCount());

        // True means the menu handled the item; it starts the new-request screen.
        assertTrue(shadowOf(list).clickMenuItem(R.id.menu_new_medicine_post));
        assertEquals(newMedicineActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMorningRequestTakesTheMorningHour() {
        TimeZone zone = TimeZone.getDefault();
        // A zone where it is now eight in the morning.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(8 - LocalTime.now(ZoneOffset.UTC).getHour())));
        try {
            logIn("13800000004");
            // The hour is read after login; the check hour < 10 still holds if the clock passes
            // into 9.
            int hour = LocalTime.now().getHour();
            newMedicineActivity activity = Robolectric.setupActivity(newMedicineActivity.class);
            String time = ((TextView) activity.findViewById(R.id.time_text)).getText().toString();
            // Takes the text between its first space and first colon, so a time field like "<date>
            // 8:30" gives "8:", which must equal the hour.
            assertEquals(hour + ":", time.substring(time.indexOf(' ') + 1, time.indexOf(':') + 1));
            assertTrue(hour < 10);
        } finally {
            // Restores the default zone so later tests run in the machine's own zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aParentsRequestNeedsItsTextAndTakesNowWithoutATime() {
        logIn("13800000004");
        newMedicineActivity activity = Robolectric.setupActivity(newMedicineActivity.class);
        // Posting with empty content is refused with a toast.
        shadowOf(activity).clickMenuItem(R.id.menu_new_dynamic_post);
        assertEquals("喂药内容不能为空", ShadowToast.getTextOfLatestToast());

        // Remembers the time shown before the field is cleared, to compare with what the server
        // stores.
        String now = ((TextView) activity.findViewById(R.id.time_text)).getText().toString();
        ((TextView) activity.findViewById(R.id.time_text)).setText("");
        ((EditText) activity.findViewById(R.id.content_text)).setText("板蓝根一包，午睡后");
        shadowOf(activity).clickMenuItem(R.id.menu_new_dynamic_post);
        TestTeacherApplication.settle();

        assertEquals("创建喂药成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The new request gets medicine_id 6 in the server's medicines table.
        JsonObject stored = TestTeacherApplication.server.find("medicines", "medicine_id", "6");
        assertEquals("板蓝根一包，午睡后", stored.get("content").getAsString());
        assertEquals(1, stored.get("babyId").getAsInt());
        // With the field blank, the stored time equals the time the screen showed at start.
        assertEquals(now, stored.get("time").getAsString());
    }
}
