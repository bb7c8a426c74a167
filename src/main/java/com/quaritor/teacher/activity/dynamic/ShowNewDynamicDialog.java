/*
 * The dynamics screen's "add" menu: asks what to publish (公告, 食谱 or 作业, the MessageTypes)
 * and opens NewMessageActivity with that type's value in the "type" extra. newInstance's text is
 * the dialog's title; an empty text leaves the default title.
 */
package com.quaritor.teacher.activity.dynamic;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.quaritor.comm.NewMessageActivity;
import com.quaritor.teacher.activity.custom.MessageType;

public class ShowNewDynamicDialog extends DialogFragment {

    public static ShowNewDynamicDialog newInstance(String title) {
        ShowNewDynamicDialog dialog = new ShowNewDynamicDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        return new AlertDialog.Builder(getActivity())
                .setTitle(TextUtils.isEmpty(title) ? "发布" : title)
                .setItems(MessageType.getTypeNames(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), NewMessageActivity.class);
                        intent.putExtra("type", MessageType.getTypeByIndex(which).getValue());
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }
}
