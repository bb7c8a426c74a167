/*
 * Builds a two-tab pager for one class: both tabs are FragmentMedicineYesNo instances that get the
 * same grade from this fragment's arguments, the first with type 0 and the second with type 1. The
 * tab strip mirrors the pager, and an options menu item opens the new-medicine screen. The
 * fragment needs a "grade" argument before findViews runs.
 */
package com.quaritor.teacher.activity.medicine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.astuetz.PagerSlidingTabStrip;
import com.quaritor.android.R;
import com.quaritor.android.net.modal.Grade;
import com.quaritor.android.ui.base.JFragment;
import com.quaritor.teacher.activity.rank.ViewPagerAdapter;
import com.quaritor.utils.UIHelper;

import java.util.ArrayList;

public class FragmentMedicine extends JFragment {
    private PagerSlidingTabStrip pagerTab;
    private ViewPager pager;
    private ViewPagerAdapter pagerAdapter;

    @Override
    protected boolean HasOptionsMenu() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        // The layout must provide the ranking_view tab strip and the main_rankingpager pager that
        // findViews looks up by id.
        return R.layout.fragment_near;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.new_medicine_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_new_medicine_post:
                UIHelper.ShowNewMedicine(getContext());
                break;
            default:
                // Items other than the post entry go to the superclass, and its answer is
                // returned.
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void findViews() {
        showContentPage();
        ArrayList<Fragment> views = new ArrayList<>();
        FragmentMedicineYesNo medicineNo = new FragmentMedicineYesNo();
        // getArguments must be non-null here, and the same grade object is put into both child
        // bundles.
        Grade grade = (Grade) getArguments().getSerializable("grade");
        Bundle bun = new Bundle();
        bun.putSerializable("grade", grade);
        bun.putInt("type", 0);
        medicineNo.setArguments(bun);
        views.add(medicineNo);

        FragmentMedicineYesNo medicineYes = new FragmentMedicineYesNo();
        Bundle bunYes = new Bundle();
        bunYes.putSerializable("grade", grade);
        bunYes.putInt("type", 1);
        medicineYes.setArguments(bunYes);
        views.add(medicineYes);

        pagerTab = (PagerSlidingTabStrip) getView().findViewById(R.id.ranking_view);
        pager = (ViewPager) getView().findViewById(R.id.main_rankingpager);
        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), views, "medicine");
        pager.setAdapter(pagerAdapter);
        // The adapter is set first because PagerSlidingTabStrip reads its tabs from the pager's
        // adapter when setViewPager is called.
        pagerTab.setViewPager(pager);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
