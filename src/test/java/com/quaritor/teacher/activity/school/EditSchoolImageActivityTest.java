/*
 * Drives the school picture editor end to end. It writes one small PNG where the image picker
 * looks, logs in as the school's master and opens the editor from the main menu. It taps the first
 * grid cell in the picker and submits. The picker's result is handed back to the editor by hand.
 * Checks cover the success toast, the server record of school 1 holding exactly one image, and the
 * pager having at least one page.
 */
package com.quaritor.teacher.activity.school;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.quaritor.android.R;
import com.quaritor.android.im.common.media.picker.PickImageHelper;
import com.quaritor.teacher.TestTeacherApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.quaritor.teacher.activity.rank.RankingListTest.logIn;
import static com.quaritor.teacher.activity.rank.RankingListTest.menu;
import static com.quaritor.teacher.activity.rank.RankingListTest.next;
import static com.quaritor.teacher.activity.rank.RankingListTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditSchoolImageActivityTest {

    @Test
    public void theMasterPicksAPictureWhichIsUploadedAndReplacesTheSchoolsPictures() throws Exception {
        // The picture goes into the parent folder of the picker's default output path. That is
        // where the picker grid lists images, so its first cell is this file.
        File pictures = new File(new PickImageHelper.PickImageOption().outputPath).getParentFile();
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "garden.png"))) {
            // A 4x4 ARGB bitmap is enough to be a valid PNG; its content does not matter.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        logIn("13800000001");
        EditSchoolImageActivity edit = menu(R.id.main_school_image);
        edit.findViewById(R.id.edit_school_image_btn).performClick();
        // The request intent is peeked before `next` takes the picker. `receiveResult` needs that
        // same intent to match the result to the editor's request.
        android.content.Intent pick = shadowOf(edit).peekNextStartedActivityForResult().intent;
        Activity picker = next(edit);
        GridView grid = (GridView) picker.findViewById(R.id.photo_picker_grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        picker.findViewById(R.id.photo_picker_submit).performClick();
        // Robolectric does not pass results between activities on its own, so the picker's result
        // code and data are delivered to the editor here.
        shadowOf(edit).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();

        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
        // Exactly one image after the upload shows the new picture replaces the school's list
        // rather than being added to it.
        assertEquals(1, TestTeacherApplication.server.find("schools", "id", "1").getAsJsonArray("images").size());
        assertTrue(((ViewPager) edit.findViewById(R.id.edit_school_image_pager)).getAdapter().getCount() >= 1);
    }
}
