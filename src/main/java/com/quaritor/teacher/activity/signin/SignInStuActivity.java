/*
 * Today's sign-in of one class ("grade"): the babies not arrived and those arrived, in two groups.
 * Tapping a baby opens its sign-in records, where a teacher can sign it in; the groups reload when
 * the screen shows again.
 */
package com.quaritor.teacher.activity.signin;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Baby;
import com.quaritor.android.net.modal.Grade;
import com.quaritor.android.net.modal.SignGrade;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class SignInStuActivity extends JMvpActivity<SigninPresenter> implements SigninView {
    private ExpandableListView listView;
    private SignInStuAdapter adapter;
    /**
     * The groups of SignGrade.SignList shown by the expandable list; the adapter holds this same
     * list object.
     */
    private List<SignGrade.SignList> personList = new ArrayList<>();
    private Grade grade;

    @Override
    protected SigninPresenter createPresenter() {
        return new SigninPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_stu);

        // The starter must put a Grade under "grade"; its name is the title and its id is used on
        // every resume.
        grade = (Grade) getIntent().getSerializableExtra("grade");
        setTitle(grade.name);

        listView = (ExpandableListView) findViewById(R.id.sign_in_stu_list);
        adapter = new SignInStuAdapter(this, personList);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Every child row is read as a Baby, which is what SignInActivity needs under its
                // "user" extra.
                Baby baby = (Baby) adapter.getChild(groupPosition, childPosition);
                UIHelper.ShowSignInDetail(getContext(), baby);
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The load sits in onResume, not onCreate, so coming back from a baby's records after a
        // manual sign-in moves that baby to the arrived group; it also covers the first showing.
        getPresenter().getSignGrade(grade.id);
    }

    @Override
    public void onSuccess(SignGrade signGrade) {
        showContentPage();
        personList.clear();
        // The reply's groups are copied into the list the adapter holds, rather than replacing the
        // field.
        personList.addAll(signGrade.list);
        adapter.notifyDataSetChanged();
        // Each group is expanded after the adapter is told of the change, so every baby is visible
        // without a tap; with two groups, i runs 0 and 1.
        for (int i = 0; i < personList.size(); i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public void onFailed(String error) {
        // The content page ends the loading state before the message is shown.
        showContentPage();
        UIHelper.ToastMessage(getContext(), error);
    }
}
