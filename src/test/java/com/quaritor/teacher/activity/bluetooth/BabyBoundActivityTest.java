/*
 * Binds a baby's card from the baby list with teacher 13800000003 logged in and the stub wand
 * built for 3. Clicking the first row should show 绑定成功, leave one card on the wand and set
 * bindCard on baby 3's server row.
 */
package com.quaritor.teacher.activity.bluetooth;

import android.widget.ListView;

import com.quaritor.android.R;
import com.quaritor.core.bluetooth.RxBluetooth;
import com.quaritor.stubserver.Wand;
import com.quaritor.teacher.TestTeacherApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.quaritor.teacher.activity.bluetooth.BluetoothActivityTest.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BabyBoundActivityTest {

    private Wand wand;

    @After
    public void tearDown() {
        wand.close();
        RxBluetooth.close();
    }

    @Test
    public void tappingABabyWritesItsCardAndRecordsIt() throws Exception {
        TestTeacherApplication.logIn("13800000003");
        wand = new Wand("20:16:05:10:00:3A", 3);
        BabyBoundActivity activity = Robolectric.buildActivity(BabyBoundActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.baby_bound_lv);
        // Two babies are expected once the list has loaded.
        waitFor(() -> list.getCount() == 2);

        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));

        // The wand holds exactly one card, for baby 3, the first row.
        assertEquals(Collections.singletonList(3), wand.cards());
        assertEquals(1, TestTeacherApplication.server.find("babies", "id", "3").get("bindCard").getAsInt());
    }
}
