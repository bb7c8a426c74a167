/*
 * Shows a list of flower entries for one user. onCreate reads the "userId" (default 0) and "type"
 * extras from the launching intent and passes them to the shared presenter. The presenter answers
 * through onSuccess, which refills the same userList object that the adapter reads.
 */
package com.quaritor.teacher.activity.rank;

import android.os.Bundle;
import android.widget.ListView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.base.JMvpActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝宝红花明细
 */
public class BabyFlowerDeatilActivity extends JMvpActivity<flowerRankPresenter> implements flowerRankView {

    private ListView listView;
    private BabyFlowerDeatilAdapter adapter;
    private List<User> userList = new ArrayList<>();
    private String type;
    private int userId;

    @Override
    protected flowerRankPresenter createPresenter() {
        return new flowerRankPresenter(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_flower_rank);
        showContentPage();

        listView = (ListView) findViewById(R.id.listView);
        adapter = new BabyFlowerDeatilAdapter(getContext(), userList);
        userId = getIntent().getIntExtra("userId", 0);
        type = getIntent().getStringExtra("type");
        listView.setAdapter(adapter);
        getPresenter().getBabyFlowerDeatil(userId, type);
    }

    @Override
    public void onSuccess(List<User> userList) {
        // The list is cleared and refilled rather than reassigned, because the adapter holds a
        // reference to this exact object and would never see a new one.
        this.userList.clear();
        this.userList.addAll(userList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed(String error) {

    }
}
