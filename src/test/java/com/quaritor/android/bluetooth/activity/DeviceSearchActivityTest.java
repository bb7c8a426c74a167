/*
 * Robolectric tests that drive the device search screen against a stub Wand: a click on the search
 * button fills the list, a tap on the found row starts a connection, and observers registered on
 * the BluetoothKit singleton record each connect state in order. freshKit clears the kit's context
 * and the panel's static dialog reference before each test. waitFor pumps the paused main looper
 * between polls, so callbacks posted to it get delivered. The second test also opens the control
 * panel, checks that its buttons gain listeners once the link is up, and sends one query through a
 * BluetoothClient to compare the raw reply bytes.
 */
package com.quaritor.android.bluetooth.activity;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import com.quaritor.android.bluetooth.BluetoothClient;
import com.quaritor.android.bluetooth.BluetoothKit;
import com.quaritor.android.bluetooth.Contants;
import com.quaritor.android.bluetooth.message.BMessageType;
import com.quaritor.android.bluetooth.message.BluetoothMessageItem;
import com.quaritor.android.bluetooth.observable.BluetoothObservable;
import com.quaritor.android.bluetooth.request.SendRequest;
import com.quaritor.android.framework.R;
import com.quaritor.stubserver.Wand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceSearchActivityTest {

    /** The kit and the panel keep their state in statics; each test is a new app. */
    @Before
    public void freshKit() {
        // The field name must match the singleton's private field exactly, or ReflectionHelpers
        // throws and every test in the class fails in setup.
        ReflectionHelpers.setField(BluetoothKit.getInstance(), "context", null);
        ReflectionHelpers.setStaticField(BluetoothControlDialog.class, "dialogWeakReference", null);
    }

    /**
     * Polls done up to 400 times. Each round moves the main looper's clock 50 ms and sleeps 20 ms
     * of real time so worker threads can progress. It returns quietly at the limit, so the
     * assertion after each call is what reports a timeout.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    @Test
    public void theScanListsTheWandAndATapConnectsIt() throws Exception {
        // The wand must exist before the search starts so the scan can find it; the finally block
        // closes it even when an assertion fails.
        Wand wand = new Wand("20:16:05:10:00:3B", 0);
        // as its panel (BluetoothControlDialog) does
        BluetoothKit.getInstance().init(RuntimeEnvironment.getApplication());
        // The observer appends to this list in callback order, and the assertion below compares it
        // as a whole.
        final List<Contants.ConnectState> states = new ArrayList<>();
        BluetoothObservable.BluetoothObserver observer = new BluetoothObservable.BluetoothObserver() {
            @Override
            public void onConnectStateChange(Contants.ConnectState state) {
                states.add(state);
            }
        };
        BluetoothKit.getInstance().registerObserver(observer);
        try {
            DeviceSearchActivity activity = Robolectric.buildActivity(DeviceSearchActivity.class).setup().get();
            activity.findViewById(R.id.device_search_btn).performClick();
            ListView list = activity.findViewById(R.id.device_search_lv);
            // The wait ends only at exactly one row; with a second device in range it would run to
            // its limit.
            waitFor(() -> list.getCount() == 1);
            // The row's text1 view holds the name the wand reports.
            assertEquals(Wand.NAME, ((android.widget.TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());

            list.performItemClick(list.getChildAt(0), 0, 0);
            waitFor(() -> states.contains(Contants.ConnectState.CONNECTED));

            // Exactly two reports in this order; a repeated or extra state would change the string
            // and fail the test.
            assertEquals("[CONNECTING, CONNECTED]", states.toString());
            // The app can report CONNECTED before the wand side sees the link, so this waits a
            // second time.
            waitFor(wand::linked);
            assertTrue(wand.linked());
        } finally {
            // The kit is a singleton, so an observer left registered would keep collecting states
            // in later tests.
            BluetoothKit.getInstance().unregisterObserver(observer);
            wand.close();
        }
    }

    @Test
    public void thePanelFollowsTheLinkAndACommandGetsTheWandsReply() throws Exception {
        Wand wand = new Wand("20:16:05:10:00:3B", 0);
        BluetoothKit.getInstance().init(RuntimeEnvironment.getApplication());
        try {
            DeviceSearchActivity activity = Robolectric.buildActivity(DeviceSearchActivity.class).setup().get();
            BluetoothControlDialog.showDialog(activity);
            // Runs the fragment transaction that showDialog queued, so findFragmentByTag below can
            // find the panel.
            shadowOf(Looper.getMainLooper()).idle();
            View panel = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BluetoothControlDialog")).getView();
            // an observer that only waits for the first report, and one that keeps listening
            BluetoothKit.getInstance().registerObserver(new BluetoothObservable.BluetoothObserver() {
                @Override
                public void onConnectStateChange(Contants.ConnectState state) {
                    // It removes itself while the first report is being dispatched; the second
                    // observer must still receive both states.
                    BluetoothKit.getInstance().unregisterObserver(this);
                }
            });
            final List<Contants.ConnectState> states = new ArrayList<>();
            // The cast gives the method reference its target type; states::add returns a boolean,
            // which the void callback drops.
            BluetoothKit.getInstance().registerObserver((BluetoothObservable.BluetoothObserver) states::add);
            activity.findViewById(R.id.device_search_btn).performClick();
            ListView list = activity.findViewById(R.id.device_search_lv);
            waitFor(() -> list.getCount() == 1);
            list.performItemClick(list.getChildAt(0), 0, 0);
            waitFor(() -> states.contains(Contants.ConnectState.CONNECTED));

            assertEquals("[CONNECTING, CONNECTED]", states.toString());
            // Both panel buttons are expected to have listeners once the link is up.
            assertTrue(panel.findViewById(R.id.ble_dialog_classroom1).hasOnClickListeners());
            assertTrue(panel.findViewById(R.id.btn_connect).hasOnClickListeners());

            final List<okio.Buffer> replies = new ArrayList<>();
            // A QUERY_POWER message with an empty payload.
            BluetoothMessageItem power = new BluetoothMessageItem(BluetoothMessageItem.build(new byte[0], BMessageType.QUERY_POWER), BMessageType.QUERY_POWER);
            // The callback records data whether or not e is set; an error reply would still end
            // the wait below.
            new BluetoothClient(activity).request(Collections.singletonList(new SendRequest(power)),
                    (BluetoothClient.BluetoothCallback<okio.Buffer>) (data, index, e) -> replies.add(data));
            waitFor(() -> !replies.isEmpty());
            // readByteString consumes the buffer, and its hex form is compared with the exact
            // bytes the wand sends back.
            assertEquals("0000ff04019a9f00", replies.get(0).readByteString().hex());
        } finally {
            wand.close();
        }
    }
}
