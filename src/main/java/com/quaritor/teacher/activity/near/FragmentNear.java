/*
 * Builds a two-tab pager for the nearby screens: the type argument picks person or school list
 * fragments, and each kind gets one tab in near mode and one in city mode. The seachType argument
 * is passed unchanged into both child fragments, which do their own loading.
 */
package com.quaritor.teacher.activity.near;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.quaritor.android.R;
import com.quaritor.android.ui.base.JFragment;
import com.quaritor.teacher.activity.rank.ViewPagerAdapter;

import java.util.ArrayList;

public class FragmentNear extends JFragment {

    private PagerSlidingTabStrip pagerTab;
    private ViewPager pager;
    private ViewPagerAdapter pagerAdapter;

    @Override
    protected boolean HasOptionsMenu() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_near;
    }

    @Override
    protected void findViews() {
        showContentPage();
        ArrayList<Fragment> views = new ArrayList<>();
        // Both arguments must be present; a missing type makes the equals calls below throw
        // NullPointerException.
        String seachType = this.getArguments().getString("seachType");
        String type = this.getArguments().getString("type");
        // For either kind the first page is the near one and the second the city one; any type
        // other than person or school leaves the list empty and the pager has no pages.
        if (type.equals("person")) {
            FragmentNearPerson nearPerson = new FragmentNearPerson();
            Bundle bunNear = new Bundle();
            bunNear.putString("type", "near");
            bunNear.putString("seachType", seachType);
            nearPerson.setArguments(bunNear);
            views.add(nearPerson);
            FragmentNearPerson cityPerson = new FragmentNearPerson();
            Bundle bunCity = new Bundle();
            bunCity.putString("type", "city");
            bunCity.putString("seachType", seachType);
            cityPerson.setArguments(bunCity);
            views.add(cityPerson);
        } else if (type.equals("school")) {
            FragmentNearSchool nearSchool = new FragmentNearSchool();
            Bundle bunNear = new Bundle();
            bunNear.putString("type", "near");
            bunNear.putString("seachType", seachType);
            nearSchool.setArguments(bunNear);
            views.add(nearSchool);
            FragmentNearSchool citySchool = new FragmentNearSchool();
            Bundle bunCity = new Bundle();
            bunCity.putString("type", "city");
            bunCity.putString("seachType", seachType);
            citySchool.setArguments(bunCity);
            views.add(citySchool);
        }

        pagerTab = (PagerSlidingTabStrip) getView().findViewById(R.id.ranking_view);
        pager = (ViewPager) getView().findViewById(R.id.main_rankingpager);
        pagerAdapter = new ViewPagerAdapter(
                getFragmentManager(), views, "near");
        // The adapter is set before setViewPager because the tab strip builds its tabs from the
        // pager's adapter.
        pager.setAdapter(pagerAdapter);
        pagerTab.setViewPager(pager);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 5000);
    }



    @Override
    public void onResume() {
        super.onResume();

    }
}
