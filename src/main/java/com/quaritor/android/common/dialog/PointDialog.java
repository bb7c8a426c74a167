/*
 * Asks how many points (1 to 5) to add; the pick closes the dialog and goes to the listener.
 * PointDialog(context, listener) builds the dialog unshown.
 */
package com.quaritor.android.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class PointDialog {

    public interface PointDialogListener {
        void onPointSelected(int point);
    }

    private static final String[] POINTS = {"1分", "2分", "3分", "4分", "5分"};

    public static AlertDialog PointDialog(Context context, final PointDialogListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle("加分")
                .setItems(POINTS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPointSelected(which + 1);
                    }
                })
                .create();
    }
}
