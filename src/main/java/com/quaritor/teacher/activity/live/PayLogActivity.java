/*
 * Shows the payment history as a paged list. onCreate shares one list instance with PayLogAdapter
 * and requests page 1. Pulling from the end raises page and requests the next page. onGetPayLog
 * appends each result to the shared list.
 */
package com.quaritor.teacher.activity.live;

import android.os.Bundle;

import com.quaritor.android.R;
import com.quaritor.android.im.common.ui.listview.AutoRefreshListView;
import com.quaritor.android.net.modal.PayLog;
import com.quaritor.android.ui.base.JMvpActivity;

import java.util.ArrayList;
import java.util.List;

public class PayLogActivity extends JMvpActivity<PaylogPresenter> implements PaylogView {


    private AutoRefreshListView listView;
    private PayLogAdapter adapter;
    private List<PayLog> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_log);
        showContentPage();
        listView = findView(R.id.listView);
        listView.setMode(AutoRefreshListView.Mode.BOTH);
        adapter = new PayLogAdapter(getContext(), list);
        listView.setAdapter(adapter);
        getPresenter().getPayLog(1);

        listView.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
            @Override
            public void onRefreshFromStart() {
                listView.onRefreshComplete();
            }

            @Override
            public void onRefreshFromEnd() {
                page++;
                getPresenter().getPayLog(page);
            }
        });
    }


    /**
     * Last page requested. It starts at 1 to match the first load and is raised before each
     * further request.
     */
    private int page = 1;

    @Override
    public void onGetPayLog(List<PayLog> payLogs) {
        listView.onRefreshComplete();
        list.addAll(payLogs);
        // A full page of 10 keeps load-more on. A shorter page, e.g. 7 entries, switches to START,
        // so no later page is requested.
        listView.setMode(payLogs.size() == 10 ? AutoRefreshListView.Mode.BOTH : AutoRefreshListView.Mode.START);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected PaylogPresenter createPresenter() {
        return new PaylogPresenter(this);
    }
}
