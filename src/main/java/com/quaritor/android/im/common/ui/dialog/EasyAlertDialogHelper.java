/*
 * Builds a plain alert dialog with a title (may be null), a message and "确定"/"取消" buttons
 * that report to an OnDialogActionListener. The caller shows it.
 */
package com.quaritor.android.im.common.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class EasyAlertDialogHelper {

    /**
     * Neither method is called when a cancelable dialog is closed with Back or a touch outside,
     * because no cancel listener is set.
     */
    public interface OnDialogActionListener {

        void doCancelAction();

        void doOkAction();
    }

    /**
     * The dialog is created but not shown. A null title leaves the dialog without a title row, and
     * cancelable false stops Back and outside touches from closing it, so one of the two buttons
     * must be pressed. The listener is called without a null check, so it must not be null.
     */
    public static Dialog createOkCancelDiolag(Context context, CharSequence title, CharSequence message,
                                              boolean cancelable, final OnDialogActionListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The AlertDialog closes itself after this button handler returns, so
                        // doOkAction does not need to dismiss it.
                        listener.doOkAction();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // As with OK, the dialog closes after doCancelAction returns.
                        listener.doCancelAction();
                    }
                })
                .create();
    }
}
