/*
 * Tests the discovery screen that binds a found wand to the logged-in teacher. search resets the
 * magic bar's statics, logs in, starts a stub wand and stub services, builds the activity, waits
 * for its service field, then searches until the list holds one row. One test binds the found wand
 * and expects the screen to finish. The other switches the wand off and expects two failed taps to
 * bind nothing and leave the screen open.
 */
package com.quaritor.android.magicbar.ui;

import android.os.Looper;
import android.widget.ListView;

import com.quaritor.android.framework.R;
import com.quaritor.stubserver.Services;
import com.quaritor.stubserver.Wand;
import com.quaritor.teacher.TestTeacherApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BluetoothDiscoveryActivityTest {

    private Wand wand;

    /**
     * Each test calls search, which is what sets wand.
     */
    @After
    public void tearDown() {
        wand.close();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** The logged-in teacher's discovery screen, with the one wand in range found by a search. */
    private BluetoothDiscoveryActivity search() throws Exception {
        BluetoothControllerDlgTest.freshMagicBar();
        TestTeacherApplication.logIn("13800000002");
        wand = new Wand("20:16:05:10:00:3B", 0);
        // The Services object is not kept; this file's waitFor only pumps the main looper.
        new Services().create();
        BluetoothDiscoveryActivity activity = Robolectric.buildActivity(BluetoothDiscoveryActivity.class).setup().get();
        // Reads the activity's private service field by reflection and waits until it is set,
        // before the search button is used.
        waitFor(() -> ReflectionHelpers.getField(activity, "service") != null);
        activity.findViewById(R.id.device_search_btn).performClick();
        ListView list = activity.findViewById(R.id.device_search_lv);
        // Exactly one row is expected, the wand created above.
        waitFor(() -> list.getCount() == 1);
        return activity;
    }

    @Test
    public void tappingTheFoundWandBindsItToTheTeacher() throws Exception {
        BluetoothDiscoveryActivity activity = search();
        ListView list = activity.findViewById(R.id.device_search_lv);
        // The second line shows the address followed by the "(距离最近)" label.
        assertEquals("20:16:05:10:00:3B (距离最近)", ((android.widget.TextView) list.getChildAt(0).findViewById(android.R.id.text2)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The activity finishes itself once the binding is done.
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals("20:16:05:10:00:3B", TestTeacherApplication.server.find("magicDevices", "userId", "2").get("macAddress").getAsString());
        // The wand learns its teacher after the server does, so this waits again.
        waitFor(() -> wand.teacher() == 2);
        assertEquals(2, wand.teacher());
    }

    @Test
    public void aWandThatIsOffFailsEachTapAndNothingIsBound() throws Exception {
        BluetoothDiscoveryActivity activity = search();
        ListView list = activity.findViewById(R.id.device_search_lv);
        wand.power(false);
        long off = System.currentTimeMillis() + 300;
        // Pumps the looper for 300 ms of real time so the power-off takes effect before the tap.
        waitFor(() -> System.currentTimeMillis() > off);

        // Baseline count, so the wait below can see exactly one more unbind caused by the failed
        // tap.
        int unbound = shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size();
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size() == unbound + 1);
        // as Android does for a connection that is no longer bound
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
        list.performItemClick(list.getChildAt(0), 0, 0);
        long end = System.currentTimeMillis() + 1500;
        // A 1.5 s window in which a late success would finish the screen or store a record.
        waitFor(() -> System.currentTimeMillis() > end);

        assertFalse(activity.isFinishing());
        assertNull(TestTeacherApplication.server.find("magicDevices", "userId", "2"));
    }
}
