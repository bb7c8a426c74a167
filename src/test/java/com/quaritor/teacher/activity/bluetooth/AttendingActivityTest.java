/*
 * Drives the class screen against a stub wand and the stub server, with teacher 13800000003 logged
 * in. Each test starts a class through startClass and then taps baby cards, changes the volume,
 * cuts the wand's power or makes it stop answering. Results are read from the server's flowers
 * table through flowersOfTeacher3, and most waits call services.run() on every poll before
 * checking. tearDown closes both the wand and RxBluetooth, so the next test starts with no link
 * open.
 */
package com.quaritor.teacher.activity.bluetooth;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import com.google.gson.JsonObject;
import com.quaritor.android.R;
import com.quaritor.core.bluetooth.RxBluetooth;
import com.quaritor.core.provider.FlowerProvider;
import com.quaritor.stubserver.Services;
import com.quaritor.stubserver.Wand;
import com.quaritor.teacher.TestTeacherApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.quaritor.teacher.activity.bluetooth.BluetoothActivityTest.dialogMessage;
import static com.quaritor.teacher.activity.bluetooth.BluetoothActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 张老师 (中一班: babies 3 and 5) has the seeded wand. */
@RunWith(RobolectricTestRunner.class)
public class AttendingActivityTest {

    private Wand wand;
    private Services services;
    private Button start;

    @Before
    public void setUp() throws Exception {
        TestTeacherApplication.logIn("13800000003");
        // Built with 3, the same id that flowersOfTeacher3 matches senderId against.
        wand = new Wand("20:16:05:10:00:3A", 3);
        services = new Services().create();
    }

    @After
    public void tearDown() {
        wand.close();
        RxBluetooth.close();
    }

    /** The flowers the server has from the wand's teacher, as "baby:type". */
    static List<String> flowersOfTeacher3() {
        List<String> flowers = new ArrayList<>();
        for (int i = 0; i < TestTeacherApplication.server.table("flowers").size(); i++) {
            JsonObject flower = TestTeacherApplication.server.table("flowers").get(i).getAsJsonObject();
            // Only rows from sender 3 with the reason 课堂表现 count. They keep the table's order,
            // which the subList checks rely on.
            if (flower.get("senderId").getAsInt() == 3 && flower.get("reason").getAsString().equals("课堂表现")) {
                flowers.add(flower.get("babyId").getAsInt() + ":" + flower.get("type").getAsInt());
            }
        }
        return flowers;
    }

    private static SeekBar seekBar(View view) {
        if (view instanceof SeekBar) {
            return (SeekBar) view;
        }
        // This is a depth-first search. For a leaf that is not a ViewGroup the loop condition
        // fails at once, and null comes back when no SeekBar is found.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SeekBar found = seekBar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void startClass() throws Exception {
        AttendingActivity activity = Robolectric.buildActivity(AttendingActivity.class).setup().get();
        start = activity.findViewById(R.id.attending_start);
        start.performClick();
        // The same button both starts and ends the class. Its label reads 下课休息 once the class has
        // started.
        waitFor(() -> start.getText().toString().equals("下课休息"));
    }

    @Test
    public void eachFlowerOfTheClassIsUploadedAndTheClassEnds() throws Exception {
        // The seeded table may already hold flowers from teacher 3, so only rows past this offset
        // are the new ones.
        int before = flowersOfTeacher3().size();
        startClass();

        // The second argument sets the type: tap(3, false) and tap(5, true) are expected as 3:0
        // and 5:1, in tap order.
        wand.tap(3, false);
        wand.tap(5, true);
        // Waits for both uploads and also for FlowerProvider.getFirst to answer null.
        waitFor(() -> {
            services.run();
            return flowersOfTeacher3().size() == before + 2
                    && FlowerProvider.getFirst(RuntimeEnvironment.getApplication().getContentResolver()) == null;
        });
        assertEquals("[3:0, 5:1]", flowersOfTeacher3().subList(before, before + 2).toString());
        assertNull(FlowerProvider.getFirst(RuntimeEnvironment.getApplication().getContentResolver()));

        start.getRootView().findViewById(R.id.attending_voice).performClick();
        Dialog voice = ShadowDialog.getLatestDialog();
        // setProgress alone does not call onStopTrackingTouch, so the listener is called by hand.
        // The dialog is then expected to close and the wand to hold 20.
        SeekBar volume = seekBar(voice.getWindow().getDecorView());
        volume.setProgress(20);
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        waitFor(() -> !voice.isShowing());
        assertEquals(20, wand.volume());

        // A second click ends the class: the wand loses its link and the label returns to 开始上课.
        start.performClick();
        waitFor(() -> !wand.linked());
        assertEquals("开始上课", start.getText().toString());
        assertFalse(wand.linked());
    }

    @Test
    public void eachWriteWaitsForItsOwnAnswerAndAFlowerPushedMeanwhileIsUploaded() throws Exception {
        int before = flowersOfTeacher3().size();
        startClass();
        List<Object> volume = new ArrayList<>();
        // With the wand silent, setVolume(9) gets no answer; whatever it emits, value or error,
        // lands in volume.
        wand.answer(false);
        RxBluetooth.setVolume(9).subscribe(volume::add, volume::add);
        // A flower tapped while that write is still waiting must still reach the server.
        wand.tap(5, false);
        waitFor(() -> {
            services.run();
            return flowersOfTeacher3().size() == before + 1;
        });
        assertEquals("[5:0]", flowersOfTeacher3().subList(before, flowersOfTeacher3().size()).toString());

        // Once the wand answers again, each later write gets its own answer, and the unanswered
        // setVolume ends as a Throwable.
        wand.answer(true);
        // Synchronized so that the subscribers' adds and the test's reads stay consistent whatever
        // thread the callbacks run on.
        List<Object> answers = Collections.synchronizedList(new ArrayList<>());
        RxBluetooth.boundTeacher(3).subscribe(answers::add, answers::add);
        RxBluetooth.limitNFC().subscribe(pair -> answers.add(pair.first.getMessageType() + ":" + pair.second.getMessageType()), answers::add);
        waitFor(() -> answers.size() == 2 && volume.size() == 1);
        assertTrue(volume.get(0) instanceof Throwable);
        assertEquals("[true, SET_LIMIT_NFC:SUCCESS]", answers.toString());
    }

    @Test
    public void aLostConnectionOffersToReconnectAndAFlowerIsThenKeptOnce() throws Exception {
        startClass();
        wand.power(false);
        waitFor(() -> dialogMessage() != null);
        assertEquals("连接丢失", dialogMessage());

        // Power comes back before the reconnect button is pressed, and settle lets pending work
        // finish first.
        wand.power(true);
        TestTeacherApplication.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(wand::linked);
        TestTeacherApplication.settle();
        // Counted only after the reconnect has settled, so the single tap is the only difference.
        int before = flowersOfTeacher3().size();
        wand.tap(5, false);
        waitFor(() -> {
            services.run();
            return flowersOfTeacher3().size() > before;
        });
        // One more settle and services.run() give a second copy of the flower time to arrive; the
        // exact count of one more rules that out.
        TestTeacherApplication.settle();
        services.run();
        assertEquals(before + 1, flowersOfTeacher3().size());
    }
}
