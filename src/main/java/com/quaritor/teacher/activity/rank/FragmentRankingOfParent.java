/*
 * Shows the kindergarten-wide parent ranking in a flat list and opens ScoreDetail for the row and
 * period that was tapped. findViews binds the adapter to the ranks list, turns off
 * pull-to-refresh, and posts the presenter request half a second later. onSuccess replaces the
 * list contents and notifies the adapter. The four listener callbacks differ only in the start and
 * end dates they pass.
 */
package com.quaritor.teacher.activity.rank;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.im.common.ui.listview.AutoRefreshListView;
import com.quaritor.android.net.modal.Rank;
import com.quaritor.android.net.modal.RankDetail;
import com.quaritor.android.net.modal.RankOfMaster;
import com.quaritor.android.ui.base.JMvpFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FragmentRankingOfParent extends JMvpFragment<rankPresenter> implements rankView {
    private AutoRefreshListView listView;
    /**
     * The adapter holds this same instance, so it is cleared and refilled rather than reassigned.
     */
    private List<Rank> ranks = new ArrayList<>();
    private kindergartenAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void findViews() {
        showContentPage();
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.rank_swipeRefresh);
        listView = (AutoRefreshListView) getView().findViewById(R.id.content_list);
        TextView rankTextView= (TextView) getView().findViewById(R.id.title_rank_text);
        // A fixed heading is set for the rank column of this page.
        rankTextView.setText("家长排名");
        adapter = new kindergartenAdapter(getActivity(), ranks,"parent");
        listView.setAdapter(adapter);
        // The pull gesture is off, so the list loads only through the delayed request below.
        swipeRefreshLayout.setEnabled(false);
        // The fetch runs 500 ms later on the UI thread through the view's message queue, not
        // synchronously inside findViews.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The result arrives in onSuccess, which notifies the adapter created above.
                mvpPresenter.getRankOfParent();
            }
        },500);
        adapter.setListener(new kindergartenAdapter.KindergartenListener() {
            @Override
            public void onToday(int id, int score,String name,String className,int num) {
                // Today: start and end are both today's date, which limits the breakdown to one
                // day.
                Intent intent = new Intent(getActivity(), ScoreDetail.class);
                intent.putExtra("start",getNowData());
                intent.putExtra("end",getNowData());
                intent.putExtra("id",id);
                intent.putExtra("score",score);
                intent.putExtra("num",num);
                intent.putExtra("name",name);
                intent.putExtra("className",className);
                intent.putExtra("type","parent");
                startActivity(intent);
            }
            @Override
            public void onYeserday(int id, int score,String name,String className,int num) {
                // Yesterday: both bounds are getStartData(1), the calendar day before today.
                Intent intent = new Intent(getActivity(), ScoreDetail.class);
                intent.putExtra("start",getStartData(1));
                intent.putExtra("end",getStartData(1));
                intent.putExtra("id",id);
                intent.putExtra("score",score);
                intent.putExtra("num",num);
                intent.putExtra("name",name);
                intent.putExtra("className",className);
                intent.putExtra("type","parent");
                startActivity(intent);
            }
            @Override
            public void onWeek(int id, int score,String name,String className,int num) {
                // Week: start is seven days back and end is today.
                Intent intent = new Intent(getActivity(), ScoreDetail.class);
                intent.putExtra("start",getStartData(7));
                intent.putExtra("end",getNowData());
                intent.putExtra("id",id);
                intent.putExtra("score",score);
                intent.putExtra("num",num);
                intent.putExtra("name",name);
                intent.putExtra("className",className);
                intent.putExtra("type","parent");
                startActivity(intent);
            }
            @Override
            public void onCount(int id, int score,String name,String className,int num) {
                // Total: start is left empty and end is today. The other extras match the cases
                // above.
                Intent intent = new Intent(getActivity(), ScoreDetail.class);
                intent.putExtra("start","");
                intent.putExtra("end",getNowData());
                intent.putExtra("id",id);
                intent.putExtra("score",score);
                intent.putExtra("num",num);
                intent.putExtra("name",name);
                intent.putExtra("className",className);
                intent.putExtra("type","parent");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Returns the date `day` days before now as yyyy-MM-dd in the default time zone. Calendar.add
     * rolls across month and year ends, so day=7 early in a month lands in the previous month.
     */
    private String getStartData(int day) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DATE, -day);
        Date date = c.getTime();
        return df.format(date);
    }
    /**
     * Today's date in the same pattern as getStartData, so both extras share one format.
     */
    private String getNowData() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(new Date());
    }
    @Override
    protected boolean HasOptionsMenu() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_country_rank;
    }

    @Override
    protected rankPresenter createPresenter() {
        return new rankPresenter(this);
    }

    @Override
    public void onSuccess(List<Rank> ranks) {
        // The list is cleared before adding, so a repeated response replaces the rows instead of
        // duplicating them.
        this.ranks.clear();
        this.ranks.addAll(ranks);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed(String msg) {

    }

    @Override
    public void onSuccessScoreDetail(List<RankDetail> ranks) {

    }

    @Override
    public void onSuccessRankOfMaster(RankOfMaster rankOfMaster) {

    }

    @Override
    public void onSuccessGetUserDeatil(Rank rankDetail) {

    }
}
