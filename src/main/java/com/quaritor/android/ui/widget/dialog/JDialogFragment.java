/*
 * Base of the app's dialogs: show(Context) shows it on the hosting activity, and hasTitle lets
 * a dialog drop the title bar.
 */
package com.quaritor.android.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

public class JDialogFragment extends DialogFragment {

    protected boolean hasTitle() {
        return true;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (!hasTitle()) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    public void show(Context context) {
        show(((FragmentActivity) context).getSupportFragmentManager(), getClass().getSimpleName());
    }
}
