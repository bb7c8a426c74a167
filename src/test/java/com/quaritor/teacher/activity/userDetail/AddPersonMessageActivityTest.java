/*
 * Tests the first-profile screen of the account 13800000007, whose stored name starts empty.
 * fillIn enters a name, picks the second entry of the province, city and area spinners, and types
 * a street. pickAvatar puts one photo on the device and chooses it through the photo picker.
 * Saving a valid profile updates the server's user row, sets the account-initialised flag and
 * starts the main screen. A blank name shows a toast and leaves the row and the screen as they
 * were.
 */
package com.quaritor.teacher.activity.userDetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaritor.android.R;
import com.quaritor.core.AppCache;
import com.quaritor.core.common.media.picker.activity.BGAPhotoPickerActivity;
import com.quaritor.teacher.TestTeacherApplication;
import com.quaritor.teacher.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddPersonMessageActivityTest {

    private AddPersonMessageActivity fillIn(String name) {
        TestTeacherApplication.logIn("13800000007");
        AddPersonMessageActivity activity = Robolectric.setupActivity(AddPersonMessageActivity.class);
        TestTeacherApplication.settle();
        ((TextView) activity.findViewById(R.id.name_value)).setText(name);
        // Spinners are set in province, city, area order, with a settle after each so work started
        // by one choice finishes before the next spinner is set.
        for (int spinner : new int[]{R.id.spprovince, R.id.spcity, R.id.sparea}) {
            ((Spinner) activity.findViewById(spinner)).setSelection(1);
            TestTeacherApplication.settle();
        }
        ((TextView) activity.findViewById(R.id.address_value)).setText("天河路9号");
        return activity;
    }

    /** Picks the phone's one photo through the photo picker, as the avatar. */
    private void pickAvatar(AddPersonMessageActivity activity) throws Exception {
        // An 8 by 8 PNG in the public Pictures folder gives the picker exactly one photo, at grid
        // position 0.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Clears the application's started activities so the later check sees the main screen
        // started by saving, not an earlier start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        activity.findViewById(R.id.user_logo).performClick();
        // The avatar tap starts the picker for a result, and its intent is used both to build the
        // picker and to match the result handed back.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        BGAPhotoPickerActivity picker = Robolectric.buildActivity(BGAPhotoPickerActivity.class, pick).setup().get();
        GridView grid = picker.findViewById(R.id.photo_picker_grid);
        grid.performItemClick(null, 0, 0);
        picker.findViewById(R.id.photo_picker_submit).performClick();
        // Results do not travel between separately built activities, so the picker's result is
        // delivered to the profile screen by hand.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void theFirstProfileIsSavedAndLeadsToTheMainScreen() throws Exception {
        AddPersonMessageActivity activity = fillIn("周老师");
        pickAvatar(activity);

        activity.findViewById(R.id.save_btn).performClick();
        TestTeacherApplication.settle();

        JsonObject user = TestTeacherApplication.server.find("users", "mobile", "13800000007");
        assertEquals("周老师", user.get("name").getAsString());
        assertEquals("天河路9号", user.getAsJsonObject("address").get("street").getAsString());
        // The avatar address points under /files/avatar/, so the picked image was uploaded.
        assertTrue(user.get("avatar").getAsString().contains("/files/avatar/"));
        assertTrue(AppCache.getAccountInit());
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyNameIsNotSaved() {
        // A name of one space counts as empty.
        AddPersonMessageActivity activity = fillIn(" ");

        activity.findViewById(R.id.save_btn).performClick();
        TestTeacherApplication.settle();

        assertEquals("姓名未填写！", ShadowToast.getTextOfLatestToast());
        assertEquals("", TestTeacherApplication.server.find("users", "mobile", "13800000007").get("name").getAsString());
        // The screen stays open for the name to be corrected.
        assertFalse(activity.isFinishing());
    }
}
