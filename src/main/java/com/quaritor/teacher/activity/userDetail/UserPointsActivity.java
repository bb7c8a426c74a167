/*
 * Lists the logged-in user's point records for a chosen period, with paging. onCreate takes the
 * login user from HttpCache, sets up an adapter over lists and a pull-to-refresh layout, then
 * selects the today row. viewClick sets the date range (today, the last seven days, or all time
 * with an empty start), resets page to 1 and asks the presenter for score details. Pull-down
 * reloads page 1 and pull-up requests the next page within the same range. onSuccessScoreDetail
 * replaces or appends records according to page and fills the header with the sum from the first
 * record.
 */
package com.quaritor.teacher.activity.userDetail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaritor.android.R;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.Rank;
import com.quaritor.android.net.modal.RankDetail;
import com.quaritor.android.net.modal.RankOfMaster;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.android.ui.ptr.PullToRefreshLayout;
import com.quaritor.core.common.util.image.ImageUtils;
import com.quaritor.teacher.activity.rank.rankPresenter;
import com.quaritor.teacher.activity.rank.rankView;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UserPointsActivity extends JMvpActivity<rankPresenter> implements rankView {
    @Bind(R.id.go_back_btn)
    ImageView goBackBtn;
    @Bind(R.id.today_icon)
    ImageView todayIcon;
    @Bind(R.id.todayLine)
    RelativeLayout todayLine;
    @Bind(R.id.week_icon)
    ImageView weekIcon;
    @Bind(R.id.weekLine)
    RelativeLayout weekLine;
    @Bind(R.id.totalscore_icon)
    ImageView totalscoreIcon;
    @Bind(R.id.totalscoreLine)
    RelativeLayout totalscoreLine;
    @Bind(R.id.user_img)
    CircleImageView userImg;
    @Bind(R.id.user_name)
    TextView userName;
    @Bind(R.id.total_score)
    TextView totalScore;
    @Bind(R.id.jifen_recycler)
    ListView jifenListView;
    @Bind(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;

    private CommonAdapter<RankDetail> adapter;
    /**
     * The adapter reads this same list object, so it is changed in place and then
     * notifyDataSetChanged is called.
     */
    List<RankDetail> lists = new ArrayList<RankDetail>();     //数据
    private User user;
    /**
     * A value of 1 tells onSuccessScoreDetail to replace the list instead of appending to it.
     */
    private int page;
    private String startTime, endTime;  //格式: 2016-01-01
    /**
     * logicId of the login user; every score request uses it.
     */
    private int id;

    @Override
    protected rankPresenter createPresenter() {
        return new rankPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_points);
        ButterKnife.bind(this);
        showContentPage();
        getSupportActionBar().hide();

        user = HttpCache.getInstance().getLoginUser();
        // getLoginUser must return a user here, because logicId is read at once and user is read
        // again later in setUserInfo.
        id = user.logicId;

        adapter = new CommonAdapter<RankDetail>(this, R.layout.score_detail_item, lists) {
            @Override
            protected void convert(ViewHolder holder, RankDetail item, int position) {
                // Reads the record from lists by position rather than using the item argument.
                RankDetail rank = lists.get(position);
                holder.setText(R.id.time_text, rank.getTime());
                holder.setText(R.id.cause_text, rank.getReason() + "");
                holder.setText(R.id.content, rank.content);
                // Score is shown with a leading plus, so a score of 5 reads "+5".
                holder.setText(R.id.scorenum, "+" + rank.score);
            }
        };
        jifenListView.setAdapter(adapter);

        pullToRefreshLayout.initLoadingView(true,true);
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // Resetting to 1 makes the response replace the current records instead of adding
                // to them.
                page =1;
                getPresenter().getScoreDetail(id,page,startTime,endTime);
            }

            @Override
            public void onPullUpToRefresh() {
                // Increments before the request and keeps startTime and endTime, so pages stay
                // within the chosen range: after choosing the week and loading page 2, a pull-up
                // asks for page 3 of that week.
                page++;
                getPresenter().getScoreDetail(id,page,startTime,endTime);
            }
        });
        goBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Acts as a tap on the today row, so the icon state and date range are set before the
        // first request.
        viewClick(todayLine);
    }

    /**
     * Reached from the three row clicks wired by the binder and also called directly from
     * onCreate. Every choice restarts at page 1.
     */
    @OnClick({R.id.todayLine, R.id.weekLine, R.id.totalscoreLine})
    public void viewClick(View view){
        page=1;
        switch (view.getId()){
            case R.id.todayLine:
                startTime = getNowData();
                endTime = getNowData();
                updateViewStatus(R.id.todayLine);
                getPresenter().getScoreDetail(id,page,startTime,endTime);
                break;
            case R.id.weekLine:
                // Start is seven calendar days before today, so with today's end date the range
                // covers eight dates.
                startTime = getStartData(7);
                endTime = getNowData();
                updateViewStatus(R.id.weekLine);
                getPresenter().getScoreDetail(id,page,startTime,endTime);
                break;
            case R.id.totalscoreLine:
                // The all-time choice sends an empty start date.
                startTime = "";
                endTime = getNowData();
                updateViewStatus(R.id.totalscoreLine);
                getPresenter().getScoreDetail(id,page,startTime,endTime);
                break;
        }
    }

    /**
     * Exactly one of the three icons is shown; INVISIBLE rather than GONE keeps the hidden icons'
     * space in the layout.
     */
    private void updateViewStatus(int viewId) {
        switch (viewId) {
            case R.id.todayLine:
                todayIcon.setVisibility(View.VISIBLE);
                weekIcon.setVisibility(View.INVISIBLE);
                totalscoreIcon.setVisibility(View.INVISIBLE);
                break;
            case R.id.weekLine:
                todayIcon.setVisibility(View.INVISIBLE);
                weekIcon.setVisibility(View.VISIBLE);
                totalscoreIcon.setVisibility(View.INVISIBLE);
                break;
            case R.id.totalscoreLine:
                todayIcon.setVisibility(View.INVISIBLE);
                weekIcon.setVisibility(View.INVISIBLE);
                totalscoreIcon.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Name and avatar come from the login user, not from the records; a score of 120 is shown as
     * "120分".
     */
    public void setUserInfo(int score){
        userName.setText(user.name);
        totalScore.setText(score +"分");
        ImageUtils.showAvatar(getContext(),user.getAvatar(),userImg);
    }

    /**
     * Calendar.add carries across month and year boundaries, so going back seven days from the 3rd
     * of a month lands in the previous month.
     */
    private String getStartData(int day){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DAY_OF_MONTH, - day);
        Date date = c.getTime();
        return df.format(date);
    }
    /**
     * Formats today in the device's default time zone; a new formatter is made on each call.
     */
    private String getNowData(){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        return df.format(new Date());
    }


    @Override
    public void onSuccess(List<Rank> list) {

    }

    @Override
    public void onSuccessGetUserDeatil(Rank userDeatil) {

    }

    @Override
    public void onFailed(String errorMessage) {

    }

    @Override
    public void onSuccessScoreDetail(List<RankDetail> list) {
        try {
            // Stops the loading indicator first, so it stops even when a later step throws.
            pullToRefreshLayout.stopLoading();
            // Page 1 replaces the records; later pages are appended.
            if (page == 1) {
                lists.clear();
            }
            lists.addAll(list);
            adapter.notifyDataSetChanged();
            // The total comes from the first record's sum_score, and an empty result shows 0.
            // After appending, index 0 is still the first record of page 1.
            if (lists.size() == 0){
                setUserInfo(0);
            }else {
                setUserInfo(lists.get(0).sum_score);
            }
        }catch (Exception e){
            // Any exception in the update is printed and the rest of it is skipped.
            e.printStackTrace();
        }

    }

    @Override
    public void onSuccessRankOfMaster(RankOfMaster rankOfMaster) {

    }
}
