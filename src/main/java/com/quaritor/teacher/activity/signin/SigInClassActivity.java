/*
 * Sign-in, first step: the classes the user sees; tapping one opens that class's babies of today.
 */
package com.quaritor.teacher.activity.signin;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Baby;
import com.quaritor.android.net.modal.Grade;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.teacher.activity.grade.classAdapter;
import com.quaritor.teacher.activity.grade.gradePresenter;
import com.quaritor.teacher.activity.grade.gradeView;
import com.quaritor.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the gradeView of gradePresenter, but only the class-list callback and onFailed do any
 * work here; the baby-list callback is left empty.
 */
public class SigInClassActivity extends JMvpActivity<gradePresenter> implements gradeView {
    /**
     * The one list object handed to the adapter and read by the click listener, so it is refilled
     * in place and never replaced.
     */
    private List<Grade> gradeList = new ArrayList<>();
    private classAdapter adapter;

    @Override
    protected gradePresenter createPresenter() {
        return new gradePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sig_in_class);
        setTitle("签到");

        ListView listView = (ListView) findViewById(R.id.sign_in_class_list);
        adapter = new classAdapter(this, gradeList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used as an index into gradeList, the same list the adapter was
                // built on.
                UIHelper.ShowSignInStu(getContext(), gradeList.get(position));
            }
        });
        // The classes are asked for once, when the screen is created; nothing reloads them on
        // resume.
        getPresenter().getClassList();
    }

    @Override
    public void onSuccessGetGread(List<Grade> gradeList) {
        // Clearing and refilling keeps the instance the adapter and the click listener already
        // hold.
        this.gradeList.clear();
        this.gradeList.addAll(gradeList);
        adapter.notifyDataSetChanged();
        // A reply with no classes, a list of 0 items, shows the empty page instead of a blank
        // list.
        if (this.gradeList.isEmpty()) {
            showEmptyPage();
        } else {
            showContentPage();
        }
    }

    @Override
    public void onSuccessGetBaby(List<Baby> babyList) {
    }

    @Override
    public void onFailed(String s) {
        // The content page ends the loading state; the list keeps whatever it showed before.
        showContentPage();
        UIHelper.ToastMessage(getContext(), s);
    }
}
