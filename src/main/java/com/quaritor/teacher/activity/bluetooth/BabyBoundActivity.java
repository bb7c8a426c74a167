/*
 * Lists babies with their card binding state and starts a card bind when a row is tapped. The
 * activity owns one list that it shares with BabyBoundAdapter. Presenter results replace that
 * list's contents in place and notify the adapter. A successful bind reloads the whole list from
 * the server.
 */
package com.quaritor.teacher.activity.bluetooth;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Baby;
import com.quaritor.android.ui.base.JMvpActivity;

import java.util.ArrayList;
import java.util.List;

public class BabyBoundActivity extends JMvpActivity<BabyBoundPresenter> implements BabyBoundView {

    private ListView babyLV;
    private List<Baby> babyList;
    private BabyBoundAdapter babyAdapter;

    @Override
    protected BabyBoundPresenter createPresenter() {
        return new BabyBoundPresenter(this);
    }

    public BabyBoundActivity() {
        // Created in the constructor so onCreate can hand this same list object to the adapter.
        babyList = new ArrayList<>();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_bound_activity);
        babyLV = findView(R.id.baby_bound_lv);
        babyAdapter = new BabyBoundAdapter(babyList);
        babyLV.setAdapter(babyAdapter);
        // The first load is posted to run 500 ms after the list view is set up, not run
        // immediately.
        babyLV.postDelayed(new Runnable() {
            @Override
            public void run() {
                getPresenter().getBabyList();
            }
        }, 500);

        babyLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Baby b = babyAdapter.getItem(position);
                // Any tapped row starts a bind, including rows already shown as bound.
                BoundBaby(b.id);
            }
        });
    }

    private void BoundBaby(final int babyId) {
        getPresenter().BoundBaby(babyId);
    }

    @Override
    public void updateBabyList(List<Baby> babies) {
        // Clearing and refilling keeps the list object the adapter holds; assigning a new list
        // would leave the adapter showing the old data.
        babyList.clear();
        babyList.addAll(babies);
        babyAdapter.notifyDataSetChanged();
        showContentPage();
    }

    @Override
    public void onBindSuccess() {
        Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
        // Reloads so the row's bound state matches the server after the bind.
        getPresenter().getBabyList();
    }

    @Override
    public void onBindError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }
}
