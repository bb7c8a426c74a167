/*
 * Picks one contact from a list. showSingleUserDialog(roles, users, listener) makes the dialog:
 * roles is a mask of the kinds of user offered (1 master, 2 teacher, 4 parent), users the people
 * to choose from (null: the contacts cached for this session). Parents are listed by their baby's
 * name, others by their own. Tapping a name closes the dialog and hands the user to the listener.
 * ContactSingleGradeListener is how a screen hears a picked class.
 */
package com.quaritor.android.ui.widget.dialog.contact;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.Grade;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.widget.dialog.JDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class ContactSelectDialog extends JDialogFragment {

    public interface ContactSingleUserListener {
        void onSelect(User user);
    }

    public interface ContactSingleGradeListener {
        void onSelect(Grade grade);
    }

    private static final int ROLE_MASTER = 1;
    private static final int ROLE_TEACHER = 2;
    private static final int ROLE_PARENT = 4;

    private int roles;
    private List<User> users;
    private ContactSingleUserListener userListener;

    public static ContactSelectDialog showSingleUserDialog(int roles, List<User> users, ContactSingleUserListener listener) {
        ContactSelectDialog dialog = new ContactSelectDialog();
        dialog.roles = roles;
        dialog.users = users;
        dialog.userListener = listener;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<User> offered = new ArrayList<>();
        for (User user : users != null ? users : HttpCache.getInstance().getContacts()) {
            if ((roles & roleBit(user.role)) != 0) {
                offered.add(user);
            }
        }
        String[] names = new String[offered.size()];
        for (int i = 0; i < names.length; i++) {
            User user = offered.get(i);
            names[i] = "parent".equals(user.role) ? user.getBaby().name : user.name;
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("选择联系人")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        userListener.onSelect(offered.get(which));
                    }
                })
                .create();
    }

    private static int roleBit(String role) {
        if ("master".equals(role)) {
            return ROLE_MASTER;
        } else if ("teacher".equals(role)) {
            return ROLE_TEACHER;
        } else if ("parent".equals(role)) {
            return ROLE_PARENT;
        }
        return 0;
    }
}
