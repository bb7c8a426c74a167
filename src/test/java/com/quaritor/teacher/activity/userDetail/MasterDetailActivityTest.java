/*
 * Tests the profile screen of the user with logicId 2, which starts with the name 李老师. changeName
 * opens the name editor started for a result, types a name and saves. A valid name is stored on
 * the server, then shown once the editor's result is handed back. An empty name is refused with no
 * result set. An avatar picked while the server is stopped shows a toast and leaves the profile
 * open. Results are handed back with receiveResult because separately built activities do not
 * exchange them.
 */
package com.quaritor.teacher.activity.userDetail;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.core.common.media.picker.activity.BGAPhotoPickerActivity;
import com.quaritor.core.common.media.picker.model.IPhoto;
import com.quaritor.core.common.media.picker.model.SimplePhoto;
import com.quaritor.teacher.TestTeacherApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MasterDetailActivityTest {

    /** Opens the screen the profile starts for the name, types the name and saves it. */
    private UpdateDetailActivity changeName(MasterDetailActivity profile, String name) {
        profile.findViewById(R.id.user_name_view).performClick();
        // The intent the profile started for a result builds the editor and later matches the
        // result to this request.
        Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
        UpdateDetailActivity update = Robolectric.buildActivity(UpdateDetailActivity.class, edit).setup().get();
        ((TextView) update.findViewById(R.id.update_detail_value)).setText(name);
        update.findViewById(R.id.update_detail_save).performClick();
        TestTeacherApplication.settle();
        return update;
    }

    @Test
    public void aChangedNameIsSavedAndShown() {
        TestTeacherApplication.logIn("13800000002");
        MasterDetailActivity profile = Robolectric.setupActivity(MasterDetailActivity.class);
        TestTeacherApplication.settle();

        UpdateDetailActivity update = changeName(profile, "李文老师");
        // The editor's own intent is the one the profile started, so the result reaches the name
        // request.
        shadowOf(profile).receiveResult(update.getIntent(), Activity.RESULT_OK, shadowOf(update).getResultIntent());
        TestTeacherApplication.settle();

        assertEquals("李文老师", TestTeacherApplication.server.find("users", "logicId", "2").get("name").getAsString());
        assertEquals("李文老师", ((TextView) profile.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void anAvatarThatCannotBeSentLeavesTheProfileOpen() {
        TestTeacherApplication.logIn("13800000002");
        MasterDetailActivity profile = Robolectric.setupActivity(MasterDetailActivity.class);
        TestTeacherApplication.settle();
        profile.findViewById(R.id.user_logo_view).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The picker answers with the photo chosen; the network is gone by then.
        ArrayList<IPhoto> chosen = new ArrayList<IPhoto>(Collections.singletonList(new SimplePhoto("stubs/server/com/quaritor/stubserver/files/images/garden.png")));
        // The server stops before the result arrives, so uploading the avatar fails.
        TestTeacherApplication.server.stop();
        // Resetting toasts means the non-null check below can only see a toast raised by the
        // failed upload.
        ShadowToast.reset();
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, BGAPhotoPickerActivity.newIntent(profile, null, 1, chosen, false));
        TestTeacherApplication.settle();

        assertFalse(profile.isFinishing());
        // Some toast is shown, whatever its text.
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void anEmptyNameIsRefused() {
        TestTeacherApplication.logIn("13800000002");
        MasterDetailActivity profile = Robolectric.setupActivity(MasterDetailActivity.class);
        TestTeacherApplication.settle();

        UpdateDetailActivity update = changeName(profile, "");

        // The stored name is unchanged.
        assertEquals("李老师", TestTeacherApplication.server.find("users", "logicId", "2").get("name").getAsString());
        // Result code 0 is RESULT_CANCELED: the editor set no successful result.
        assertEquals(0, shadowOf(update).getResultCode());
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
    }
}
