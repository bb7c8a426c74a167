/*
 * Drives the dialog that picks a class and a baby, which the assessment selection screen shows
 * under the fragment tag "ddd". After a baby is confirmed, a list dialog offers the kind of
 * assessment, and item 1 starts the term list for that baby's id. One test checks that confirming
 * with no baby chosen keeps the dialog. Another checks that a row built again in another row's
 * view keeps the single choice. The last checks that a teacher without classes gets empty lists
 * and no error toast.
 */
package com.quaritor.teacher.activity.flower;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.quaritor.android.R;
import com.quaritor.teacher.TestTeacherApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
        // The teacher with this mobile sees three babies in the dialog.
        assertEquals(3, babies.getAdapter().getCount());
        // Nothing checked: confirming does nothing.
        dialog.getView().findViewById(R.id.sure_btn).performClick();
        // The same fragment is still found under the tag, so the confirm without a choice did not
        // dismiss it.
        assertEquals(dialog, activity.getSupportFragmentManager().findFragmentByTag("ddd"));

        // Row 1 holds baby 2, as the babyId asserted below shows.
        babies.getChildAt(1).findViewById(R.id.radio_btn).performClick();
        dialog.getView().findViewById(R.id.sure_btn).performClick();
        TestTeacherApplication.settle();
        // After a real choice, confirming removes the fragment.
        assertFalse(dialog.isAdded());

        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("学期评价", choice.getListView().getAdapter().getItem(1));
        shadowOf(choice.getListView()).performItemClick(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(assessYearActivity.class.getName(), next.getComponent().getClassName());
        // The started term screen gets the chosen baby's id, 2.
        assertEquals(2, next.getIntExtra("babyId", 0));
    }

    @Test
    public void rowsShownAgainInOneAnothersViewsKeepTheChoice() {
        FlowerActivityTest.logIn("13800000002");
        selsecAssessActivity activity = Robolectric.setupActivity(selsecAssessActivity.class);
        TestTeacherApplication.settle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ddd");
        ListView babies = dialog.getView().findViewById(R.id.student_list);

        // 刘小红, then 陈小明; scrolling then shows rows again in views of other rows.
        babies.getChildAt(1).findViewById(R.id.radio_btn).performClick();
        babies.getChildAt(0).findViewById(R.id.radio_btn).performClick();
        // getView is handed another row's view as convertView, the way a scrolling ListView reuses
        // views. Row 1 was unchecked when row 0 was picked, so it must show unchecked even in row
        // 2's view.
        View row = babies.getAdapter().getView(1, babies.getChildAt(2), babies);
        assertFalse(((RadioButton) row.findViewById(R.id.radio_btn)).isChecked());
        // Row 0's view was checked, so this catches a checked state left over in a reused view.
        row = babies.getAdapter().getView(2, babies.getChildAt(0), babies);
        assertFalse(((RadioButton) row.findViewById(R.id.radio_btn)).isChecked());
        // Row 0 is the only choice left, so it must come back checked even inside row 1's view.
        row = babies.getAdapter().getView(0, babies.getChildAt(1), babies);
        assertTrue(((RadioButton) row.findViewById(R.id.radio_btn)).isChecked());
        dialog.getView().findViewById(R.id.sure_btn).performClick();
        TestTeacherApplication.settle();

        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        // Row 0 is baby 1, so the term screen gets babyId 1.
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("babyId", 0));
    }

    @Test
    public void aTeacherWithoutClassesGetsAnEmptyDialog() {
        // This mobile belongs to a teacher who has no classes.
        FlowerActivityTest.logIn("13800000011");
        // The toast count is taken before the screen opens, so any error toast during loading
        // would raise it.
        int toasts = ShadowToast.shownToastCount();
        selsecAssessActivity activity = Robolectric.setupActivity(selsecAssessActivity.class);
        TestTeacherApplication.settle();
        // No error shows.
        assertEquals(toasts, ShadowToast.shownToastCount());

        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ddd");
        assertEquals(0, ((ListView) dialog.getView().findViewById(R.id.class_list)).getAdapter().getCount());
        assertEquals(0, ((ListView) dialog.getView().findViewById(R.id.student_list)).getAdapter().getCount());
        // The close button dismisses the dialog even when there is nothing to choose.
        dialog.getView().findViewById(R.id.close_btn).performClick();
        TestTeacherApplication.settle();
        assertFalse(dialog.isAdded());
    }
}
