/*
 * A static page whose create button opens NearlySchoolActivity; it uses no presenter and no
 * options menu.
 */
package com.quaritor.teacher.activity.nearly;

import android.content.Intent;
import android.view.View;

import com.quaritor.android.R;
import com.quaritor.core.base.BaseMvpFragment;
import com.quaritor.core.base.BasePresenter;

public class NoSchoolFragment extends BaseMvpFragment<BasePresenter> {
    @Override
    protected BasePresenter createPresenter() {
        // Nothing is loaded here, so no presenter is created.
        return null;
    }

    @Override
    protected boolean HasOptionsMenu() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.no_school_fragment;
    }

    @Override
    protected void findViews() {
        showContentPage();
        findView(R.id.create_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the map screen from the fragment's context and leaves this fragment in
                // place beneath it.
                getContext().startActivity(new Intent(getContext(), NearlySchoolActivity.class));
            }
        });
    }
}
