/*
 * Tab container for the country and city rankings, in that order, using the same ranking layout as
 * the kindergarten page. It extends JFragment rather than JMvpFragment, so it has no presenter of
 * its own. Each child page starts its own request in its findViews.
 */
package com.quaritor.teacher.activity.rank;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.quaritor.android.R;
import com.quaritor.android.ui.base.JFragment;

import java.util.ArrayList;

public class FragmentRankingMaster extends JFragment {
    private PagerSlidingTabStrip pagerTab;
    private ViewPagerAdapter pagerAdapter;
    private ViewPager pager;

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

        ArrayList<Fragment> views = new ArrayList<Fragment>();
        views.add(new FragmentRankingCountry());
        views.add(new FragmentRankingCity());

        pagerTab=(PagerSlidingTabStrip)getView().findViewById(R.id.ranking_view);

        pager=(ViewPager)getView().findViewById(R.id.main_rankingpager);
        // Uses the child fragment manager because the pages live inside this fragment. The key
        // string is passed to ViewPagerAdapter unchanged.
        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), views,"ranking_master");
        pager.setAdapter(pagerAdapter);
        // The adapter is set on the pager before the tab strip is bound to it.
        pagerTab.setViewPager(pager);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
