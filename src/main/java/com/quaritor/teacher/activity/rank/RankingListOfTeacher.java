/*
 * The teachers' ranking of the school: hosts FragmentRankingOfTeacher, as RankingListOfMaster
 * hosts the masters' ranking. Opened from the main screen's menu.
 */
package com.quaritor.teacher.activity.rank;

import android.os.Bundle;

import com.quaritor.android.R;
import com.quaritor.core.base.BaseActivity;

public class RankingListOfTeacher extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rankinglistofteacher);
        showContentPage();
    }
}
