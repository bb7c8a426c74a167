/*
 * Sets up a medicine list screen from the activity_medicine layout, with a medicineAdapter over an
 * empty list and class_id read from the launching intent. No presenter request is made in this
 * class and every view callback is empty, so nothing shown here fills the list.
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

import java.util.ArrayList;
import java.util.List;

public class MedicineActivity extends JMvpActivity<medicinePresenter> implements medicineView {
    private ListView listView;
    private medicineAdapter adapter;
    private List<Medicine> medicineList = new ArrayList<>();
    private int class_id;

    @Override
    protected medicinePresenter createPresenter() {
        return new medicinePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine);
        showContentPage();
        listView = (ListView) findViewById(R.id.listView);
        // class_id falls back to 0 when the intent carries no such extra.
        class_id = getIntent().getIntExtra("class_id", 0);
        adapter = new medicineAdapter(this, medicineList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row is resolved to its Medicine through the adapter's getItem.
                Medicine medicine = (Medicine) parent.getAdapter().getItem(position);
            }
        });
    }

    @Override
    public void onSuccessGetGread(List<Grade> list) {

    }

    @Override
    public void onSuccess(List<Medicine> list) {

    }

    @Override
    public void onFailed(String errorMessage) {

    }

    @Override
    public void onSuccessMedicine() {

    }
}
