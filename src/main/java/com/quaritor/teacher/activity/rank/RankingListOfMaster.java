/*
 * Activity that only inflates the rankinglistofmaster layout and switches to the content page.
 */
package com.quaritor.teacher.activity.rank;

import android.os.Bundle;

import com.quaritor.android.R;
import com.quaritor.core.base.BaseActivity;

public class RankingListOfMaster extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rankinglistofmaster);
        showContentPage();
    }
}
