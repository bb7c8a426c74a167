/*
 * Hosts two ranking pages in tabs, the kindergarten-wide parent ranking and the per-class ranking,
 * below a header showing the signed-in user's class, name, score and rank. findViews builds the
 * pager, reads the login user from HttpCache, shows its avatar and asks the presenter for that
 * user's rank details. onSuccessGetUserDeatil stores them in userDeatil and fills the header.
 * Tapping the score opens ScoreDetail only once userDeatil is set.
 */
package com.quaritor.teacher.activity.rank;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.quaritor.android.R;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.Rank;
import com.quaritor.android.net.modal.RankDetail;
import com.quaritor.android.net.modal.RankOfMaster;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.base.JMvpFragment;
import com.quaritor.core.common.util.image.ImageUtils;
import com.quaritor.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentRankingKinderGarten extends JMvpFragment<rankPresenter> implements rankView {
    private PagerSlidingTabStrip pagerTab;
    private ViewPagerAdapter pagerAdapter;
    private ViewPager pager;
    ImageView userImg;
    TextView classname;
    TextView username;
    TextView scorelabel;
    TextView rankLabel;
    /**
     * The login user is read once in findViews. Its logicId keys both the detail request and the
     * id extra passed to ScoreDetail.
     */
    private User user;
    /**
     * Stays null until the detail callback arrives. The score click handler checks it.
     */
    private Rank userDeatil;
    @Override
    protected boolean HasOptionsMenu() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ranking;
    }

    @Override
    protected void findViews() {
        showContentPage();

        // Tab order follows list order: the parent ranking first, the per-class ranking second.
        ArrayList<Fragment> views = new ArrayList<Fragment>();
        views.add(new FragmentRankingOfParent());
        views.add(new FragmentRankParentInClass());

        pagerTab=(PagerSlidingTabStrip)getView().findViewById(R.id.ranking_view);

        pager=(ViewPager)getView().findViewById(R.id.main_rankingpager);
        // Uses the child fragment manager because the pages are nested inside this fragment. The
        // key string is handed to ViewPagerAdapter as given.
        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), views,"ranking_kindergarten");
        pager.setAdapter(pagerAdapter);
        // PagerSlidingTabStrip reads the pager's adapter when it is bound, so the adapter is set
        // first.
        pagerTab.setViewPager(pager);

        user=HttpCache.getInstance().getLoginUser();
        userImg= (ImageView) getView().findViewById(R.id.rank_class_user_img);
        classname= (TextView) getView().findViewById(R.id.rank_class_class_name);
        username= (TextView) getView().findViewById(R.id.rank_class_user_name);
        scorelabel= (TextView) getView().findViewById(R.id.rank_class_user_score);
        rankLabel= (TextView) getView().findViewById(R.id.rank_class_user_rank);

        ImageUtils.showAvatar(getContext(),user.getAvatar(),userImg);

        scorelabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // details not loaded yet
                if (userDeatil == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ScoreDetail.class);
                // These are the same extras as the total case on the list pages: an empty start,
                // today from DateUtil as end, and type parent.
                intent.putExtra("start","");
                intent.putExtra("end",DateUtil.getTodayDate());
                // The id is the login user's logicId, while score, rank number, name and class
                // come from the loaded details.
                intent.putExtra("id",user.logicId);
                intent.putExtra("score",userDeatil.getUser().score);
                intent.putExtra("num",userDeatil.rank);
                intent.putExtra("name",userDeatil.getUser().name);
                intent.putExtra("className",userDeatil.getUser().getGrade().name);
                intent.putExtra("type","parent");
                startActivity(intent);
            }
        });

        // The request starts after every header view is bound, because the callback writes into
        // them.
        getPresenter().getRankUserDeatil(user.logicId);
    }

    @Override
    public void onResume() {
        super.onResume();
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

    }

    @Override
    public void onSuccessGetUserDeatil(Rank rankDetail) {
        // The details are kept so the score click can pass the same values. A null user or grade
        // in the response throws NullPointerException on the next lines.
        userDeatil=rankDetail;
        username.setText(userDeatil.getUser().name);
        classname.setText(userDeatil.getUser().getGrade().name);
        // The score is concatenated into a string so setText does not read the int as a resource
        // id.
        scorelabel.setText(userDeatil.getUser().score+"");
        rankLabel.setText(userDeatil.rank+"");
    }
}
