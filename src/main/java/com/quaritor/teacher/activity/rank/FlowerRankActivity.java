/*
 * Shows the teacher flower ranking for today, this week or this month in a ListView. A RadioGroup
 * picks the period by label and copies that label into type_text. It also stores a matching key
 * ("today", "week" or "month") in type and asks the shared presenter for that period. The screen
 * opens on today. Tapping a row passes that row's logicId and the current type to
 * UIHelper.showBabyFlowerDeatil.
 */
package com.quaritor.teacher.activity.rank;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师红花排行榜
 */
public class FlowerRankActivity extends JMvpActivity<flowerRankPresenter> implements flowerRankView {

    private ListView listView;
    private FlowerRankAdapter adapter;
    private List<User> userList = new ArrayList<>();
    private RadioGroup type_radio;
    private TextView type_text;
    /**
     * Starts as "today" to match the initial request in onCreate. It is read when a row is tapped,
     * so it reflects the period selected last.
     */
    private String type="today";

    @Override
    protected flowerRankPresenter createPresenter() {
        return new flowerRankPresenter(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flower_rank);
        showContentPage();

        listView = (ListView) findViewById(R.id.listView);
        // The two-argument constructor leaves the offset at 0, so the first three rows get the
        // medal images.
        adapter = new FlowerRankAdapter(getContext(), userList);
        type_radio = (RadioGroup) findViewById(R.id.type_radio);
        type_text = (TextView) findViewById(R.id.type_text);
        listView.setAdapter(adapter);

        adapter.setListener(new FlowerRankAdapter.adapterListener() {
            @Override
            public void onClick(int logicId) {
                UIHelper.showBabyFlowerDeatil(getContext(), logicId,type);
            }
        });

        type_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                RadioButton radioButton=(RadioButton) findViewById(checkedId);
                type_text.setText(radioButton.getText());
                if(radioButton.getText().equals("今日")){
                    type="today";
                    getPresenter().getTeacherFlowerRankOfToday();
                }else if(radioButton.getText().equals("本周")){
                    type="week";
                    getPresenter().getTeacherFlowerRankOfWeek();
                }else if(radioButton.getText().equals("本月")){
                    type="month";
                    getPresenter().getTeacherFlowerRankOfMonth();
                }

            }
        });
        getPresenter().getTeacherFlowerRankOfToday();
    }

    @Override
    public void onSuccess(List<User> userList) {
        // The contents are replaced in place because the adapter holds this same list object.
        this.userList.clear();
        this.userList.addAll(userList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed(String error) {

    }
}
