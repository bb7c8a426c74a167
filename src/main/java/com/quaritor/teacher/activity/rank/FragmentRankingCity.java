/*
 * Shows the city-wide ranking list, with a header holding the signed-in user's name, score, school
 * and rank. findViews binds the views, shows the cached login user's avatar, attaches the adapter
 * to the ranks list and requests the city ranking. onSuccessRankOfMaster stores the result, fills
 * the list, and only then calls initValue to fill the header. Apart from the presenter call it
 * matches FragmentRankingCountry.
 */
package com.quaritor.teacher.activity.rank;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.im.common.ui.listview.AutoRefreshListView;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.Rank;
import com.quaritor.android.net.modal.RankDetail;
import com.quaritor.android.net.modal.RankOfMaster;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.base.JMvpFragment;
import com.quaritor.core.common.util.image.ImageUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FragmentRankingCity extends JMvpFragment<rankPresenter> implements rankView {
    private TextView user_name;
    private TextView my_score;
    private TextView kindergarten_name;
    private TextView kindergarten_rank_num;
    private AutoRefreshListView listView;
    private RankingAdapter adapter;
    /**
     * This list is shared by reference with RankingAdapter, so adding to it and notifying is
     * enough to refresh the rows.
     */
    private List<User> ranks = new ArrayList<>();
    /**
     * Stays null until onSuccessRankOfMaster runs. initValue reads it.
     */
    private RankOfMaster rankOfMaster;
    private View toptitle;
    private ImageView user_logo;

    @Override
    protected boolean HasOptionsMenu() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_club_rank;
    }

    @Override
    protected void findViews() {
        showContentPage();
        user_name = (TextView) getView().findViewById(R.id.user_name);
        my_score = (TextView) getView().findViewById(R.id.my_score);
        kindergarten_name = (TextView) getView().findViewById(R.id.kindergarten_name);
        kindergarten_rank_num = (TextView) getView().findViewById(R.id.kindergarten_rank_num);
        listView = (AutoRefreshListView) getView().findViewById(R.id.content_list);
        toptitle = getView().findViewById(R.id.toptitle);
        adapter = new RankingAdapter(getContext(), ranks);
        listView.setAdapter(adapter);
        user_logo = (ImageView) getView().findViewById(R.id.user_logo);
        // The avatar comes from the login user held by HttpCache, not from the ranking response,
        // so it is set before the request returns.
        ImageUtils.showAvatar(getContext(), HttpCache.getInstance().getLoginUser().getAvatar(), user_logo);
        // The result comes back through onSuccessRankOfMaster. The adapter is attached above so
        // that callback can notify it.
        mvpPresenter.getRankOfMasterCity();
    }

    /**
     * Call this only after rankOfMaster is assigned. It dereferences userInfo, its user and that
     * user's school, so a null in any of them throws NullPointerException. Numbers are
     * concatenated into strings because TextView.setText(int) would treat an int as a resource id.
     */
    private void initValue() {
        user_name.setText(rankOfMaster.userInfo.getUser().name);
        my_score.setText(rankOfMaster.userInfo.getUser().score + "");
        kindergarten_name.setText(rankOfMaster.userInfo.getUser().getSchool().name);
        kindergarten_rank_num.setText(rankOfMaster.userInfo.rank + "");
        toptitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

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

    }

    @Override
    public void onFailed(String msg) {

    }

    @Override
    public void onSuccessScoreDetail(List<RankDetail> ranks) {

    }

    @Override
    public void onSuccessRankOfMaster(RankOfMaster rankOfMaster) {
        this.rankOfMaster = rankOfMaster;
        // Rows are appended to the existing list, which is not cleared first.
        this.ranks.addAll(rankOfMaster.rankList);
        adapter.notifyDataSetChanged();
        // The header is filled after the field is set, because initValue reads this.rankOfMaster.
        initValue();
    }

    @Override
    public void onSuccessGetUserDeatil(Rank rankDetail) {

    }
}
