/*
 * Builds confirm dialogs (appcompat AlertDialog): a message with an OK button ("确定") and a
 * cancel button ("取消") that just closes, or with the caller's button texts and listeners and an
 * optional title. The dialogs are returned unshown.
 */
package com.quaritor.android.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class DialogMaker {

    public static AlertDialog createConfirmDialog(Context context, String message,
                                                  DialogInterface.OnClickListener okListener) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", okListener)
                .setNegativeButton("取消", null)
                .create();
    }

    public static Dialog createConfirmDialog(Context context, String message, String okText, String cancelText,
                                             DialogInterface.OnClickListener okListener,
                                             DialogInterface.OnClickListener cancelListener) {
        return createConfirmDialog(context, null, message, okText, cancelText, okListener, cancelListener);
    }

    public static Dialog createConfirmDialog(Context context, String title, String message, String okText,
                                             String cancelText, DialogInterface.OnClickListener okListener,
                                             DialogInterface.OnClickListener cancelListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, okListener)
                .setNegativeButton(cancelText, cancelListener)
                .create();
    }
}
