/*
 * Finds and binds a wand from the Bluetooth screen, with teacher 13800000002 logged in and a stub
 * wand built with 0. Each test scans with the scan button and then checks the list of found
 * devices, the dialog message, the server's magicDevices table and the wand's own state. The other
 * Bluetooth tests share waitFor and dialogMessage.
 */
package com.quaritor.teacher.activity.bluetooth;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.core.bluetooth.RxBluetooth;
import com.quaritor.stubserver.Wand;
import com.quaritor.teacher.TestTeacherApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BluetoothActivityTest {

    private Wand wand;
    private BluetoothActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        TestTeacherApplication.logIn("13800000002");
        wand = new Wand("20:16:05:10:00:3B", 0);
        activity = Robolectric.buildActivity(BluetoothActivity.class).setup().get();
        list = activity.findViewById(R.id.bluetooth_device_Lv);
    }

    @After
    public void tearDown() {
        wand.close();
        RxBluetooth.close();
    }

    /**
     * Polls done up to 800 times; each round moves the main looper 100 ms forward and sleeps 20 ms
     * of real time. When the rounds run out it returns quietly, so the caller's asserts report the
     * failure.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 800 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when there is no dialog, when it is no longer showing, or when it has no
        // android.R.id.message view.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private void scan() throws Exception {
        activity.findViewById(R.id.bluetooth_scan).performClick();
        waitFor(() -> list.getCount() > 0);
    }

    @Test
    public void tappingTheFoundWandBindsItOnTheServerAndOnTheWand() throws Exception {
        scan();
        assertEquals("20:16:05:10:00:3B", ((TextView) list.getChildAt(0).findViewById(R.id.bluetooth_device_address)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> dialogMessage() != null);

        assertEquals("绑定成功", dialogMessage());
        // Binding stores the wand's address for user 2 on the server, writes teacher 2 to the
        // wand, and sets the wand's clock to within 5000 ms of now.
        assertEquals("20:16:05:10:00:3B", TestTeacherApplication.server.find("magicDevices", "userId", "2").get("macAddress").getAsString());
        assertEquals(2, wand.teacher());
        assertTrue(Math.abs(wand.clock() - System.currentTimeMillis()) < 5000);
    }

    @Test
    public void bluetoothOffIsSwitchedOnAndAWandSwitchedOffIsNotFound() throws Exception {
        // With Bluetooth off and the wand unpowered, the scan must first switch the adapter on.
        // The 20 rounds of 100 ms that follow, 2 s of looper time, must then find nothing.
        wand.bluetoothOff();
        wand.power(false);
        activity.findViewById(R.id.bluetooth_scan).performClick();
        waitFor(() -> BluetoothAdapter.getDefaultAdapter().isEnabled());
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(0, list.getCount());

        wand.power(true);
        scan();
        assertEquals(1, list.getCount());

        // A repeated scan must not list the same wand twice.
        scan();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(1, list.getCount());
    }

    @Test
    public void aWandThatDoesNotAnswerEndsInATimeout() throws Exception {
        wand.answer(false);
        scan();
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> dialogMessage() != null);

        assertEquals("等待指令超时", dialogMessage());
        // The timed-out bind leaves no magicDevices row for user 2.
        assertEquals(null, TestTeacherApplication.server.find("magicDevices", "userId", "2"));
    }
}
