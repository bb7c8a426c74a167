/*
 * Picks the classes a new message is shown to. startIntent carries the classes chosen so far
 * ("selected"); the screen lists the user's classes from gradePresenter with those checked, and
 * "确定" returns the checked ones under the same extra, which getSelectedGrade reads back.
 */
package com.quaritor.teacher.activity.dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Baby;
import com.quaritor.android.net.modal.Grade;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.teacher.activity.grade.gradePresenter;
import com.quaritor.teacher.activity.grade.gradeView;
import com.quaritor.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements gradeView but uses only the class list; the baby list callback does nothing here.
 */
public class SelectGradeActivity extends JMvpActivity<gradePresenter> implements gradeView {

    /**
     * One key serves both the incoming preselection and the returned result, so getSelectedGrade
     * can read either intent.
     */
    private static final String SELECTED = "selected";

    private ListView listView;
    private ArrayAdapter<String> adapter;
    private List<Grade> gradeList = new ArrayList<>();
    /**
     * Classes to check when the list first appears; they are matched to loaded classes by id, not
     * by object identity.
     */
    private ArrayList<Grade> selected;

    public static Intent startIntent(Context context, ArrayList<Grade> selected) {
        Intent intent = new Intent(context, SelectGradeActivity.class);
        intent.putExtra(SELECTED, selected);
        return intent;
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<Grade> getSelectedGrade(Intent intent) {
        return (ArrayList<Grade>) intent.getSerializableExtra(SELECTED);
    }

    @Override
    protected gradePresenter createPresenter() {
        return new gradePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_grade);
        setTitle("指定班级");

        selected = getSelectedGrade(getIntent());
        listView = findView(R.id.select_grade_list);
        // Starts empty; rows are added in gradeList's order when the class list arrives, so row i
        // always stands for gradeList.get(i).
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        listView.setAdapter(adapter);

        findViewById(R.id.select_grade_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Grade> checked = new ArrayList<>();
                // Positions are row indexes; get(i) is false for a row never checked. With three
                // classes and rows 0 and 2 checked, the result holds gradeList items 0 and 2.
                SparseBooleanArray positions = listView.getCheckedItemPositions();
                for (int i = 0; i < gradeList.size(); i++) {
                    if (positions.get(i)) {
                        checked.add(gradeList.get(i));
                    }
                }
                // An empty choice is refused: the toast shows and the screen stays open without a
                // result.
                if (checked.isEmpty()) {
                    UIHelper.ToastMessage(getContext(), "请选择班级");
                    return;
                }
                // The returned objects are the freshly loaded Grade instances, not the ones passed
                // in, though their ids match.
                setResult(RESULT_OK, new Intent().putExtra(SELECTED, checked));
                finish();
            }
        });

        getPresenter().getClassList();
    }

    @Override
    public void onSuccessGetGread(List<Grade> list) {
        // Replaces rather than appends, so a repeated load does not duplicate rows.
        gradeList.clear();
        gradeList.addAll(list);
        adapter.clear();
        for (Grade grade : gradeList) {
            adapter.add(grade.name);
        }
        // Runs after the rows are added; a row is checked when any preselected class has the same
        // id.
        for (int i = 0; i < gradeList.size(); i++) {
            listView.setItemChecked(i, isSelected(gradeList.get(i)));
        }
        if (gradeList.isEmpty()) {
            showEmptyPage();
        } else {
            showContentPage();
        }
    }

    private boolean isSelected(Grade grade) {
        for (Grade selectedGrade : selected) {
            if (selectedGrade.id == grade.id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onFailed(String s) {
        // Leaves the loading page so the screen is not stuck on it, then shows the failure
        // message.
        showContentPage();
        UIHelper.ToastMessage(getContext(), s);
    }

    @Override
    public void onSuccessGetBaby(List<Baby> babyList) {
    }
}
