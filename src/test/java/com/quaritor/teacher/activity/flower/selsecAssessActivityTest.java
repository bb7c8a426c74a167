package com.quaritor.teacher.activity.flower;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.quaritor.android.R;
import com.quaritor.teacher.TestTeacherApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class selsecAssessActivityTest {


    @Test
    public void theBabyChosenInTheClassAndBabyDialogComesBackAndOpensItsTermList() {
        FlowerActivityTest.logIn("13800000002");
        selsecAssessActivity activity = Robolectric.setupActivity(selsecAssessActivity.class);
        TestTeacherApplication.settle();

        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ddd");
        ListView babies = dialog.getView().findViewById(R.id.student_list);
        assertEquals(3, babies.getAdapter().getCount());
        // Nothing checked: confirming does nothing.
        dialog.getView().findViewById(R.id.sure_btn).performClick();
        assertEquals(dialog, activity.getSupportFragmentManager().findFragmentByTag("ddd"));

        babies.getChildAt(1).findViewById(R.id.radio_btn).performClick();
        dialog.getView().findViewById(R.id.sure_btn).performClick();
        TestTeacherApplication.settle();
        assertFalse(dialog.isAdded());

        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("学期评价", choice.getListView().getAdapter().getItem(1));
        shadowOf(choice.getListView()).performItemClick(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(assessYearActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("babyId", 0));
    }
}
