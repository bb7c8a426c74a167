package com.quaritor.android.bluetooth.activity;

import android.os.Looper;
import android.widget.ListView;

import com.quaritor.android.bluetooth.BluetoothKit;
import com.quaritor.android.bluetooth.Contants;
import com.quaritor.android.bluetooth.observable.BluetoothObservable;
import com.quaritor.android.framework.R;
import com.quaritor.stubserver.Wand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceSearchActivityTest {

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    @Test
    public void theScanListsTheWandAndATapConnectsIt() throws Exception {
        Wand wand = new Wand("20:16:05:10:00:3B", 0);
        // as its panel (BluetoothControlDialog) does
        BluetoothKit.getInstance().init(RuntimeEnvironment.getApplication());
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
            waitFor(() -> list.getCount() == 1);
            assertEquals(Wand.NAME, ((android.widget.TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());

            list.performItemClick(list.getChildAt(0), 0, 0);
            waitFor(() -> states.contains(Contants.ConnectState.CONNECTED));

            assertEquals("[CONNECTING, CONNECTED]", states.toString());
            waitFor(wand::linked);
            assertTrue(wand.linked());
        } finally {
            BluetoothKit.getInstance().unregisterObserver(observer);
            wand.close();
        }
    }
}
