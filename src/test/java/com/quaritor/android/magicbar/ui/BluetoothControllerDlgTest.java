/*
 * End-to-end tests of the magic bar panel opened from the main menu: connecting the bound wand,
 * counting and uploading taps and check-ins, retrieving offline records, reloading the class list,
 * binding a card and unbinding. setUp resets the magic bar's statics, logs a teacher in, and
 * starts a stub Wand and stub Services before MainActivity is built. waitFor steps those services
 * and the main looper while polling a condition. connect opens the panel and waits until the link
 * is up and the offline count shows. Results are read from the panel's views, from the stub
 * server's tables through count, and from the local upload_data table through rowsToUpload, which
 * reaches zero once every row has been sent.
 */
package com.quaritor.android.magicbar.ui;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaritor.android.framework.R;
import com.quaritor.android.magicbar.MagicBarService;
import com.quaritor.android.magicbar.MagicClassManager;
import com.quaritor.android.magicbar.UploadMagicDataService;
import com.quaritor.android.magicbar.db.DBHelper;
import com.quaritor.stubserver.Services;
import com.quaritor.stubserver.Wand;
import com.quaritor.teacher.TestTeacherApplication;
import com.quaritor.teacher.activity.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 张老师 (中一班: babies 3 and 5) has the seeded wand. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothControllerDlgTest {

    private Wand wand;
    private Services services;
    private MainActivity main;

    /** The magic bar keeps its service, controller and class in statics; each test is a new app. */
    static void freshMagicBar() {
        // freshMagicBar is package-private and static so BluetoothDiscoveryActivityTest can call
        // it before its own setup.
        ReflectionHelpers.setStaticField(co.lujun.lmbluetoothsdk.BluetoothController.class, "instance", null);
        ReflectionHelpers.setStaticField(MagicBarService.class, "instance", null);
        ReflectionHelpers.setStaticField(MagicBarService.class, "babyLoaded", false);
        // The flag goes back to true and the weak dialog reference back to null, the values a new
        // app would start with.
        ReflectionHelpers.setStaticField(BluetoothControllerDlg.class, "openFirst", true);
        ReflectionHelpers.setStaticField(BluetoothControllerDlg.class, "dialogWeakReference", null);
        // These collections are cleared in place; their static fields keep the same objects.
        MagicBarService.babies.clear();
        MagicClassManager.getList().clear();
    }

    @Before
    public void setUp() throws Exception {
        freshMagicBar();
        // The login must come before MainActivity is built, since the main screen and the panel
        // load data for this teacher.
        TestTeacherApplication.logIn("13800000003");
        wand = new Wand("20:16:05:10:00:3A", 3);
        services = new Services().create();
        // The activity is built last, once the wand and the services it talks to exist.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        wand.close();
    }

    private void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            // Unlike the looper-only waitFor in the other wand tests, this one also steps the stub
            // services each round.
            services.run();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Opens the panel from the main menu and connects the bound wand. */
    private View connect() throws Exception {
        shadowOf(main).clickMenuItem(com.quaritor.android.R.id.main_magic_bar);
        // panel() is null until the dialog exists, so it is checked before any view is read.
        waitFor(() -> panel() != null && panel().findViewById(R.id.connect_layout).getVisibility() == View.VISIBLE);
        assertEquals("20:16:05:10:00:3A", ((TextView) panel().findViewById(R.id.tv_address)).getText().toString());
        panel().findViewById(R.id.btn_connect).performClick();
        // A digits-only offline count means the panel has read the wand's records. checkInMode
        // adds the wand's own view of the setup.
        waitFor(() -> ((TextView) panel().findViewById(R.id.ble_dialog_off)).getText().toString().matches("\\d+")
                && wand.checkInMode());
        return panel();
    }

    private View panel() {
        DialogFragment panel = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("BluetoothControllerDlg");
        // Gives the decor view of the dialog's window, or null while the fragment is absent or has
        // not created its dialog yet.
        return panel == null || panel.getDialog() == null ? null : panel.getDialog().getWindow().getDecorView();
    }

    private int rowsToUpload() {
        // Counts every row of upload_data; no selection or limit is passed.
        return new DBHelper(RuntimeEnvironment.getApplication()).query("upload_data", null, null, null, null, null, null, null).getCount();
    }

    private int count(String table, String field, int value) {
        int count = 0;
        // Scans the whole server table on each call. For example, count("flowers", "senderId", 3)
        // counts the flower rows whose senderId is 3 as an int.
        for (int i = 0; i < TestTeacherApplication.server.table(table).size(); i++) {
            count += TestTeacherApplication.server.table(table).get(i).getAsJsonObject().get(field).getAsInt() == value ? 1 : 0;
        }
        return count;
    }

    @Test
    public void connectedTheClassCountsAndUploadsEachFlower() throws Exception {
        // the main thread is watched: it must not sleep in the panel while the wand is set up
        Thread ui = Thread.currentThread();
        AtomicBoolean uiSlept = new AtomicBoolean();
        // Samples the main thread's stack about every 20 ms. It flags a sleep when the top frame
        // is a Thread.sleep overload and any frame belongs to a nested or anonymous class of
        // BluetoothControllerDlg. Sleeps shorter than one sample can go unseen.
        Thread watch = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                StackTraceElement[] at = ui.getStackTrace();
                if (at.length > 0 && at[0].getClassName().equals("java.lang.Thread") && at[0].getMethodName().startsWith("sleep")
                        && Arrays.toString(at).contains("ui.BluetoothControllerDlg$")) {
                    uiSlept.set(true);
                }
                // parkNanos returns at once while the interrupt flag is set, so the loop ends soon
                // after the interrupt.
                LockSupport.parkNanos(20_000_000L);
            }
        });
        watch.start();
        View panel = connect();
        // Only the setup done by connect is watched; later sleeps are not sampled.
        watch.interrupt();
        assertEquals("已连接", ((TextView) panel.findViewById(R.id.ble_dialog_state)).getText().toString());
        // The wand's clock must be within 5 s of the phone's after connecting.
        assertTrue(Math.abs(wand.clock() - System.currentTimeMillis()) < 5000);
        ImageView battery = panel.findViewById(R.id.ble_dialog_battery);
        // A fully charged stub wand shows the 100 icon.
        assertEquals(R.drawable.ic_battery_100, shadowOf(battery.getDrawable()).getCreatedFromResId());
        SeekBar volume = panel.findViewById(R.id.ble_dialog_volume);
        volume.setProgress(9);
        // setProgress alone does not fire onStopTrackingTouch, so the test calls it by hand, as a
        // finished drag would. The assertion below expects the wand to report 10 for progress 9.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);

        panel.findViewById(R.id.ble_dialog_classroom1).performClick();
        // The classroom button starts MagicClassActivity, which is built from that intent so it
        // gets the same extras.
        Intent started = shadowOf(main).getNextStartedActivity();
        MagicClassActivity classroom = Robolectric.buildActivity(MagicClassActivity.class, started).setup().get();
        // Baselines taken first, because the server tables already hold seeded rows.
        int before = count("flowers", "senderId", 3);
        int checkIns = count("signIns", "babyId", 5);
        wand.tap(5, true);
        wand.tap(5, false);
        // Two taps and one check-in for baby 5, so the wait below expects two more flowers and one
        // more sign-in.
        wand.checkIn(5);
        GridView grid = classroom.findViewById(R.id.magic_class_grid);
        waitFor(() -> count("flowers", "senderId", 3) == before + 2 && count("signIns", "babyId", 5) == checkIns + 1
                && rowsToUpload() == 0);

        assertEquals(10, wand.volume());
        // The second cell of the class grid must show both flowers.
        assertEquals("2", ((TextView) grid.getChildAt(1).findViewById(R.id.magic_class_flower_count)).getText().toString());
        assertEquals(0, rowsToUpload());
        assertFalse("the main thread slept while the wand was set up", uiSlept.get());
    }

    @Test
    public void offlineFlowersAndCheckInsAreRetrievedAndUploaded() throws Exception {
        // Unlinking closes the panel, and the wait below checks both ends.
        connect().findViewById(R.id.ble_dialog_unlink).performClick();
        waitFor(() -> !wand.linked() && panel() == null);
        wand.tap(3, false);
        wand.tap(5, true);
        // Three records made while unlinked, so the offline count after reconnecting should read
        // "3".
        wand.checkIn(5);
        int flowers = count("flowers", "senderId", 3);
        int checkIns = count("signIns", "babyId", 5);

        View panel = connect();
        TextView offline = panel.findViewById(R.id.ble_dialog_off);
        waitFor(() -> offline.getText().toString().equals("3"));
        assertEquals("3", offline.getText().toString());
        panel.findViewById(R.id.ble_show_offline_data).performClick();
        // The offline view must be open before the retrieve button is used.
        panel.findViewById(R.id.btn_retrieve_data).performClick();
        TextView hint = panel.findViewById(R.id.tv_retrieving_hint);
        waitFor(() -> hint.getText().toString().equals("传输完成") && rowsToUpload() == 0);

        assertEquals("传输完成", hint.getText().toString());
        assertEquals(flowers + 2, count("flowers", "senderId", 3));
        assertEquals(checkIns + 1, count("signIns", "babyId", 5));
        // The wand's caches must be empty after a full retrieve.
        assertEquals(0, wand.cachedFlowers() + wand.cachedCheckIns());

        // and again, later the same day
        panel.findViewById(R.id.btn_back_from_upload).performClick();
        // Leaves the upload view, then unlinks a second time.
        panel.findViewById(R.id.ble_dialog_unlink).performClick();
        waitFor(() -> !wand.linked() && panel() == null);
        // One new tap, so the second offline count reads "1".
        wand.tap(3, false);
        View again = connect();
        waitFor(() -> ((TextView) again.findViewById(R.id.ble_dialog_off)).getText().toString().equals("1"));
        again.findViewById(R.id.ble_show_offline_data).performClick();
        again.findViewById(R.id.btn_retrieve_data).performClick();
        TextView hintAgain = again.findViewById(R.id.tv_retrieving_hint);
        waitFor(() -> hintAgain.getText().toString().equals("传输完成") && rowsToUpload() == 0);

        assertEquals("传输完成", hintAgain.getText().toString());
        // Three in all: records from the first round must not be uploaded twice.
        assertEquals(flowers + 3, count("flowers", "senderId", 3));
    }

    @Test
    public void theClassIsLoadedOnALaterConnectionWhenTheFirstLoadFails() throws Exception {
        // With schoolId 0 the test expects the first connection to leave the class list empty.
        JsonObject clasz = TestTeacherApplication.server.find("classes", "id", "2");
        clasz.addProperty("schoolId", 0);
        connect().findViewById(R.id.ble_dialog_unlink).performClick();
        waitFor(() -> !wand.linked() && panel() == null);
        assertEquals(0, MagicClassManager.getList().size());
        // Restoring schoolId 1 lets the next connection load both classes.
        clasz.addProperty("schoolId", 1);

        connect();
        waitFor(() -> MagicClassManager.getList().size() == 2);
        assertEquals(2, MagicClassManager.getList().size());
    }

    @Test
    public void aDestroyedUploadServiceUploadsNoMore() throws Exception {
        // Flags 0 and start id 1: one ordinary start of the upload service.
        ServiceController<UploadMagicDataService> upload = Robolectric.buildService(UploadMagicDataService.class).create().startCommand(0, 1);
        // its first look at the (empty) table is done: it waits for the next
        for (int i = 0; i < 100 && !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().toString()
                .contains(UploadMagicDataService.DATA_SYNC_FINISHED_ACTION); i++) {
            // Up to 100 × 20 ms for the service to broadcast that its first sync is finished.
            Thread.sleep(20);
        }
        // Extra margin so the service is back to waiting before it is destroyed.
        Thread.sleep(100);
        upload.destroy();
        ContentValues row = new ContentValues();
        row.put("sender_id", 3);
        row.put("receive_id", 5);
        row.put("data_time", "2026-12-18 09:00:00");
        row.put("type", "rf");
        // A row added only after destroy, so a live service would be the one to send it.
        new DBHelper(RuntimeEnvironment.getApplication()).insert("upload_data", row);
        // (not waitFor: it runs the magic bar's own upload service)
        for (int i = 0; i < 60 && rowsToUpload() == 1; i++) {
            // The looper is pumped for about 60 rounds without the stub services, giving any
            // leftover upload work time to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }

        // The row is still there: nothing was uploaded after destroy.
        assertEquals(1, rowsToUpload());
    }

    @Test
    public void bindingACardWritesItAndRecordsIt() throws Exception {
        connect().findViewById(R.id.ble_dialog_bind_card).performClick();
        // The bind button starts BindCardActivity; it is built from that started intent.
        BindCardActivity cards = Robolectric.buildActivity(BindCardActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = cards.findViewById(R.id.lv_baby_list);
        assertEquals("赵小刚", ((TextView) list.getChildAt(0).findViewById(R.id.tv_baby_name)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ((TextView) list.getChildAt(0).findViewById(R.id.tv_bind_card_state)).getText().toString().equals("已绑定"));

        assertEquals("已绑定", ((TextView) list.getChildAt(0).findViewById(R.id.tv_bind_card_state)).getText().toString());
        // The server records the binding for baby 3, and the wand itself must hold exactly card 3.
        assertEquals(1, TestTeacherApplication.server.find("babies", "id", "3").get("bindCard").getAsInt());
        assertEquals(Collections.singletonList(3), wand.cards());
    }

    @Test
    public void unbindingForgetsTheWandOnTheServer() throws Exception {
        shadowOf(main).clickMenuItem(com.quaritor.android.R.id.main_magic_bar);
        waitFor(() -> panel() != null && panel().findViewById(R.id.connect_layout).getVisibility() == View.VISIBLE);
        // Unbinding works from the connect view without any link to the wand.
        panel().findViewById(R.id.btn_unbind).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> panel().findViewById(R.id.bind_layout).getVisibility() == View.VISIBLE);

        // The teacher's wand record must be gone from the server.
        assertNull(TestTeacherApplication.server.find("magicDevices", "userId", "3"));
    }
}
