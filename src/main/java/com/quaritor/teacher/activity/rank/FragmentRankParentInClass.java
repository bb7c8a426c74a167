/*
 * Shows parent scores grouped by class in an expandable list, and opens a score breakdown for the
 * row and period that was tapped. findViews binds the adapter to the ranks list and asks the
 * presenter for the in-class ranking. onSuccess regroups the returned Rank list with getList,
 * appends the groups to that same list and expands every group. Each adapter callback builds a
 * ScoreDetail intent whose start and end dates come from getNowData and getStartData.
 */
package com.quaritor.teacher.activity.rank;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Rank;
import com.quaritor.android.net.modal.RankDetail;
import com.quaritor.android.net.modal.RankOfKindergartenList;
import com.quaritor.android.net.modal.RankOfMaster;
import com.quaritor.android.ui.base.JMvpFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FragmentRankParentInClass extends JMvpFragment<rankPresenter> implements rankView {
    private RankParentInClassAdapter adapter;
    private ExpandableListView listView;
    /**
     * The adapter holds this same list instance, so onSuccess only has to fill it and notify. It
     * holds one RankOfKindergartenList per class name.
     */
    private List<RankOfKindergartenList> ranks = new ArrayList<>();
    @Override
    protected boolean HasOptionsMenu() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rankparentinclass_list_view;
    }

    @Override
    protected void findViews() {
        showContentPage();
        listView = (ExpandableListView) getView().findViewById(R.id.contact_list);
         adapter = new RankParentInClassAdapter(getActivity(), ranks, false);
        listView.setAdapter(adapter);
        // The fetch starts after the adapter is attached, because onSuccess notifies that adapter
        // and expands groups on listView.
        mvpPresenter.getRankOfParentInClass();
        adapter.setListener(new RankParentInClassAdapter.RankParentInClassAdapterListener() {
            @Override
            public void onToday(int id, int score,String name,String className,int num) {
                // Today: start and end are both today's date, so the breakdown covers a single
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
                // Yesterday: both bounds are getStartData(1), one calendar day before today.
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
                // Week: start is seven days before today and end is today.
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
                // Total: the extras match the other cases, except that start is left empty while
                // end is today.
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
    /**
     * Buckets ranks by the name of each user's grade. For input [A in K1, B in K2, C in K1] the
     * map holds K1→[A, C] and K2→[B], so two groups come out and members keep their input order.
     * Empty input gives an empty list. A rank whose user or grade is null throws
     * NullPointerException here.
     */
    public List<RankOfKindergartenList> getList(List<Rank> list) {
        HashMap<String, List<Rank>> maps = new HashMap<>();
        for (Rank rank : list) {
            List<Rank> mlist = maps.get(rank.getUser().getGrade().name);
            // The first rank of a class starts a new list and later ranks reuse it. The put then
            // just rewrites the key with the same list.
            if (mlist == null) {
                mlist = new ArrayList<>();
            }
            mlist.add(rank);
            maps.put(rank.getUser().getGrade().name, mlist);
        }
        // HashMap iteration order is unspecified, so group order need not follow the order in
        // which classes first appear in the input.
        Iterator<Map.Entry<String, List<Rank>>> iterator = maps.entrySet().iterator();
        List<RankOfKindergartenList> resultlist = new ArrayList<>();
        while (iterator.hasNext()) {
            Map.Entry<String, List<Rank>> next = iterator.next();
            RankOfKindergartenList kindergartenList = new RankOfKindergartenList();
            kindergartenList.ClassName = next.getKey();
            kindergartenList.list = next.getValue();
            resultlist.add(kindergartenList);
        }
        return resultlist;
    }

    /**
     * Returns the date `day` days before now as yyyy-MM-dd in the default time zone. Calendar.add
     * rolls across months and years, so day=1 on the first of a month gives the last day of the
     * previous month.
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
     * Today's date in the same yyyy-MM-dd pattern as getStartData, so the start and end extras
     * share one format.
     */
    private String getNowData() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(new Date());
    }

    @Override
    protected rankPresenter createPresenter() {
        return new rankPresenter(this);
    }

    @Override
    public void onSuccess(List<Rank> ranks) {
        // The groups are appended to the list the adapter already holds. Nothing here clears it
        // first.
        this.ranks.addAll(getList(ranks));
        adapter.notifyDataSetChanged();
        // Groups are expanded after the adapter is notified, so getGroupCount already counts the
        // new groups and their children show without a tap.
        for(int i=0;i<adapter.getGroupCount(); i++)  listView.expandGroup(i);
    }

    /**
     * Failures and the other rankView results are ignored on this page.
     */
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
