/*
 * Shows the babies of one grade. onCreate reads the Grade from the intent extra "grade", binds an
 * adapter over the shared babyList and asks gradePresenter for that grade's babies by id. Results
 * come back through the gradeView callbacks: onSuccessGetBaby appends to the list and refreshes
 * the adapter, and onFailed shows the message as a toast.
 */
package com.quaritor.teacher.activity.grade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Baby;
import com.quaritor.android.net.modal.Grade;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class babyListActivity extends JMvpActivity<gradePresenter> implements gradeView {

    private Grade grade;
    private List<Baby> babyList = new ArrayList<Baby>();
    private ListView listView;
    private babyAdapter adapter;

    @Override
    protected gradePresenter createPresenter() {
        return new gradePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class);
        showContentPage();
        listView = (ListView) findViewById(R.id.listView);
        adapter = new babyAdapter(this, babyList);
        listView.setAdapter(adapter);
        // The extra must be present, because grade.id is read below without a null check.
        grade = (Grade) getIntent().getSerializableExtra("grade");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Baby baby = (Baby) adapterView.getAdapter().getItem(position);

            }
        });
        getPresenter().getClassBaby(grade.id);
    }

    @Override
    public void onSuccessGetGread(List<Grade> gradeList) {

    }

    @Override
    public void onFailed(String s) {
        UIHelper.ToastMessage(getContext(),s);
    }

    @Override
    public void onSuccessGetBaby(List<Baby> babyList) {
       // Appends into the same list instance the adapter holds, which is why notifyDataSetChanged
       // is enough. A second delivery would add its rows after the first.
       this.babyList.addAll(babyList);
        adapter.notifyDataSetChanged();
    }


}
