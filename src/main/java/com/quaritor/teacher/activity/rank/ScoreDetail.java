/*
 * Shows one user's score history for a date range passed in the launching Intent, with the user's
 * name, score and rank shown at the top. onCreate reads the extras, fills the header, then asks
 * the presenter for page 1 of score details and for the user's details. Results come back through
 * rankView: onSuccessScoreDetail replaces or appends rows depending on page, onFailed steps page
 * back, and onSuccessGetUserDeatil loads the avatar. Pull-to-refresh at either end drives the page
 * counter.
 */
package com.quaritor.teacher.activity.rank;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.im.common.ui.listview.AutoRefreshListView;
import com.quaritor.android.net.modal.Rank;
import com.quaritor.android.net.modal.RankDetail;
import com.quaritor.android.net.modal.RankOfMaster;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.core.common.util.image.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ScoreDetail extends JMvpActivity<rankPresenter> implements rankView {

    private TextView user_name, my_score_num, my_rank_num;
    private ImageView user_logo;
    private AutoRefreshListView scoreLv;
    private String type;

    @Override
    protected rankPresenter createPresenter() {
        return new rankPresenter(this);
    }

    private List<RankDetail> list = new ArrayList<>();
    private ScoreDeatilAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_detail);
        showContentPage();
        user_name = (TextView) findViewById(R.id.user_name);
        my_score_num = (TextView) findViewById(R.id.my_score_num);
        user_logo = (ImageView) findViewById(R.id.user_logo);
        my_rank_num = (TextView) findViewById(R.id.my_rank_num);
        scoreLv = (AutoRefreshListView) findViewById(R.id.content_list);
        // BOTH allows both pulling down to reload and pulling up to load the next page.
        scoreLv.setMode(AutoRefreshListView.Mode.BOTH);
        type=getIntent().getStringExtra("type");
        adapter = new ScoreDeatilAdapter(getContext(), list,type);
        scoreLv.setAdapter(adapter);
        // Pulling from the start resets to page 1. Pulling from the end asks for the next page.
        // Both reuse the id and date range read from the Intent.
        scoreLv.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
            @Override
            public void onRefreshFromStart() {
                page = 1;
                getPresenter().getScoreDetail(id,page,startTime,endTime);
            }

            @Override
            public void onRefreshFromEnd() {
                page++;
                getPresenter().getScoreDetail(id,page,startTime,endTime);
            }
        });
        // Missing int extras default to 0. The fields are filled before the first request below,
        // and the refresh listener can only fire after that.
        id=getIntent().getIntExtra("id",0);
        score=getIntent().getIntExtra("score",0);
        num=getIntent().getIntExtra("num",0);
        name=getIntent().getStringExtra("name");
        className=getIntent().getStringExtra("className");
        startTime=getIntent().getStringExtra("start");
        endTime=getIntent().getStringExtra("end");
        initValue();
        // The first page is requested directly here, since page already starts at 1.
        getPresenter().getScoreDetail(id,1,startTime,endTime);
        getPresenter().getRankUserDeatil(id);
    }

    private int page=1;
    private int id;
    private String startTime,endTime;
    private int score;
    private int num;
    private String name,className;

    private void initValue() {
        user_name.setText(name);
        my_score_num.setText(""+score);
        my_rank_num.setText("排名："+num);
    }


    @Override
    public void onSuccess(List<Rank> list) {

    }

    @Override
    public void onFailed(String errorMessage) {
        scoreLv.onRefreshComplete();
        // Roll back a failed load-more so the next pull retries the same page. For example, after
        // two load-more pulls page is 3, and a failure returns it to 2. Page 1 is never
        // decremented.
        if (page > 1) {
            page--;
        }
    }

    @Override
    public void onSuccessScoreDetail(List<RankDetail> lists) {
        scoreLv.onRefreshComplete();
        // Page 1 replaces the list and later pages append to it. An empty later page leaves the
        // rows unchanged.
        if (page == 1) {
            list.clear();
        }
        list.addAll(lists);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccessRankOfMaster(RankOfMaster rankOfMaster) {

    }

    @Override
    public void onSuccessGetUserDeatil(Rank userDeatil) {
        // The avatar comes from the separate user-detail request, because the Intent carries no
        // image.
        ImageUtils.showAvatar(getContext(),userDeatil.getUser().getAvatar(),user_logo);
    }

}
