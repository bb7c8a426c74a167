/*
 * Lists the grades fetched through gradePresenter and routes a tapped grade by the "type" string
 * from the launch intent. "medicine" opens the medicine screen for that grade, "flower" opens its
 * baby list, and any other value does nothing on tap. The grade list is owned here and shared with
 * classAdapter, so onSuccessGetGread appends and notifies to show results. Failures become toasts.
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

public class gradeListActivity extends JMvpActivity<gradePresenter> implements gradeView {
    private ListView listView;
    private classAdapter adapter;
    private List<Grade> gradeList = new ArrayList<Grade>();
    private String type;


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
         // The click handler calls type.equals, so a missing "type" extra would throw on the first
         // tap; launchers must supply it.
         type= getIntent().getStringExtra("type");
        adapter = new classAdapter(this,gradeList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Grade grade = (Grade)adapterView.getAdapter().getItem(position);
                 if (type.equals("medicine")){
                    UIHelper.ShowMedicine(gradeListActivity.this,grade);
                }else if (type.equals("flower")){
                     UIHelper.ShowBabyList(getContext(),grade);
                 }
            }
        });
        //加载数据
        getPresenter().getClassList();

    }

    @Override
    public void onSuccessGetGread(List<Grade> gradeList) {
        // Appends into the list instance the adapter already holds instead of swapping it, so
        // notifyDataSetChanged alone redraws the rows.
        this.gradeList.addAll(gradeList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed(String s) {
        UIHelper.ToastMessage(getContext(), s);
    }

    @Override
    public void onSuccessGetBaby(List<Baby> babyList) {

    }
}
