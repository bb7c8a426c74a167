/*
 * A yes/no question: easyDialog answers a builder for a dialog showing the message, whose
 * "确定" calls the listener and whose "取消" just closes.
 */
package com.quaritor.android.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class UtilDialog {

    public interface UtilDialogListener {
        void onClick();
    }

    public static AlertDialog.Builder easyDialog(Context context, String message, final UtilDialogListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick();
                    }
                })
                .setNegativeButton("取消", null);
    }
}
