/*
 * Lists classes as Grade items through syllabusClassAdapter, and a tap opens the medicine screen
 * for the chosen grade via UIHelper.ShowMedicine. The class list is requested from the presenter
 * once in onCreate, after the adapter is attached, and arrives in onSuccessGetGread. Errors are
 * shown as toasts.
 */
package com.quaritor.teacher.activity.medicine;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Grade;
import com.quaritor.android.net.modal.Medicine;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.teacher.activity.syllabus.syllabusClassAdapter;
import com.quaritor.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class medicineClassActivity extends JMvpActivity<medicinePresenter> implements medicineView {
    private ListView listView;
    private syllabusClassAdapter adapter;
    private List<Grade> gradeList = new ArrayList<>();

    @Override
    protected medicinePresenter createPresenter() {
        return new medicinePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class);
        showContentPage();
        listView = (ListView) findViewById(R.id.listView);
        // gradeList is shared with the adapter, so appending to it and then notifying updates the
        // rows.
        adapter = new syllabusClassAdapter(this, gradeList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item at the tapped position is cast to Grade and passed on.
                Grade grade = (Grade) parent.getAdapter().getItem(position);
                UIHelper.ShowMedicine(medicineClassActivity.this, grade);
            }
        });
        getPresenter().getClassList();
    }

    @Override
    public void onSuccessGetGread(List<Grade> list) {
        // Appends without clearing, so each delivery adds to the rows already shown.
        gradeList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(List<Medicine> list) {

    }

    @Override
    public void onFailed(String errorMessage) {
        UIHelper.ToastMessage(getContext(), errorMessage);
    }

    @Override
    public void onSuccessMedicine() {

    }
}
