/*
 * Menu screen with two buttons: one opens the ranking list and the other opens the flower top-rank
 * screen through UIHelper.
 */
package com.quaritor.teacher.activity.rank;

import android.os.Bundle;
import android.view.View;

import com.quaritor.android.R;
import com.quaritor.android.ui.base.JActivity;
import com.quaritor.utils.UIHelper;

public class SelectRankActivity extends JActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_rank);
        showContentPage();
        // Each button only navigates. Neither passes data to the screen it opens.
        findViewById(R.id.rank_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.ShowRankingList(getContext());
            }
        });

        findViewById(R.id.flower_rank_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.ShowBabyFlowerTopRank(getContext());
            }
        });
    }
}
