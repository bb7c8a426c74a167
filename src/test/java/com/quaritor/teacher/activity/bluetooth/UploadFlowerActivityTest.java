/*
 * Pulls the flowers a wand holds and uploads them from the upload screen, with teacher 13800000003
 * logged in and the wand built for 3. The taps made before the screen opens are what the wand
 * holds. The tests check the server's flowers table, the wand's count of cached flowers, and
 * whether the progress dialog is left up.
 */
package com.quaritor.teacher.activity.bluetooth;

import com.quaritor.android.R;
import com.quaritor.core.bluetooth.RxBluetooth;
import com.quaritor.stubserver.Services;
import com.quaritor.stubserver.Wand;
import com.quaritor.teacher.TestTeacherApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.quaritor.teacher.activity.bluetooth.AttendingActivityTest.flowersOfTeacher3;
import static com.quaritor.teacher.activity.bluetooth.BluetoothActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UploadFlowerActivityTest {

    private Wand wand;

    @After
    public void tearDown() {
        wand.close();
        RxBluetooth.close();
    }

    @Test
    public void theWandsOfflineFlowersArePulledAndUploaded() throws Exception {
        TestTeacherApplication.logIn("13800000003");
        wand = new Wand("20:16:05:10:00:3A", 3);
        Services services = new Services().create();
        wand.tap(5, false);
        wand.tap(3, true);
        wand.tap(3, false);
        // Rows past this offset are the new ones, since the seeded table may already hold teacher
        // 3's flowers.
        int before = flowersOfTeacher3().size();

        UploadFlowerActivity activity = Robolectric.buildActivity(UploadFlowerActivity.class).setup().get();
        activity.findViewById(R.id.uploadflower_upload).performClick();
        waitFor(() -> {
            services.run();
            return flowersOfTeacher3().size() == before + 3;
        });

        // Uploaded in the order tapped, and the wand is left with nothing cached.
        assertEquals("[5:0, 3:1, 3:0]", flowersOfTeacher3().subList(before, before + 3).toString());
        assertEquals(0, wand.cachedFlowers());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aWandWithNothingCachedShowsNoProgress() throws Exception {
        TestTeacherApplication.logIn("13800000003");
        wand = new Wand("20:16:05:10:00:3A", 3);
        UploadFlowerActivity activity = Robolectric.buildActivity(UploadFlowerActivity.class).setup().get();
        activity.findViewById(R.id.uploadflower_upload).performClick();
        // Stops at whichever comes first, a progress dialog or the toast, so a dialog that opened
        // would not be missed.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() || "没有需要上传的红花".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("没有需要上传的红花", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aWandThatStopsAnsweringMidwayLeavesNoDialogUp() throws Exception {
        TestTeacherApplication.logIn("13800000003");
        wand = new Wand("20:16:05:10:00:3A", 3);
        wand.tap(5, false);
        wand.tap(3, true);
        wand.tap(3, false);
        UploadFlowerActivity activity = Robolectric.buildActivity(UploadFlowerActivity.class).setup().get();
        activity.findViewById(R.id.uploadflower_upload).performClick();
        // The wand goes silent only once the progress dialog is up, cutting the pull off partway.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        wand.answer(false);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The dialog still closes, and the wand keeps flowers it has not handed over.
        assertTrue(wand.cachedFlowers() > 0);
    }
}
