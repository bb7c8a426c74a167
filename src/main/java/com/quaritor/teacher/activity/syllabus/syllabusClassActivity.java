/*
 * Lists the classes returned by the presenter and opens the syllabus of the class that is tapped.
 * The adapter shows the same gradeList object that onSuccess fills, so results appear once
 * notifyDataSetChanged is called. The request starts at the end of onCreate, after the adapter and
 * click listener are in place.
 */
package com.quaritor.teacher.activity.syllabus;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Grade;
import com.quaritor.android.net.modal.Syllabus;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class syllabusClassActivity extends JMvpActivity<syllabusPresenter> implements syllabusView {

    private syllabusClassAdapter adapter;

    private ListView listView;

    /**
     * Shared with syllabusClassAdapter. Each onSuccess appends to it without clearing, so the list
     * grows with every delivery.
     */
    private List<Grade> gradeList = new ArrayList<>();

    @Override
    protected syllabusPresenter createPresenter() {
        return new syllabusPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class);
        showContentPage();

        listView = (ListView) findViewById(R.id.listView);
        adapter = new syllabusClassAdapter(this, gradeList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Grade grade = (Grade) parent.getAdapter().getItem(position);

                // Passes the tapped Grade's id to UIHelper.ShowSyllabus.
                UIHelper.ShowSyllabus(syllabusClassActivity.this, grade.id);
            }
        });

        getPresenter().getClassList();
    }

    @Override
    public void onSuccess(List<Grade> list) {
        gradeList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed(String errorMessage) {
        // Errors from the presenter appear as a toast showing the API exception's message.
        UIHelper.ToastMessage(getContext(), errorMessage);

    }


    /**
     * Syllabus callbacks are not used on this screen, so they do nothing.
     */
    @Override
    public void onGetSyllabusSuccess(SparseArray<SparseArray<SparseArray<Syllabus>>> courseList) {

    }

    @Override
    public void onSuccessEdit(Syllabus syllabus) {

    }
}
