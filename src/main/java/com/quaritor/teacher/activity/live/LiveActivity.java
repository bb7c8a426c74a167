/*
 * Hosts LiveFragment (the course groups, with search and the live, new, hot and category
 * buttons), which no other screen hosts; the main screen's menu opens it.
 */
package com.quaritor.teacher.activity.live;

import android.os.Bundle;

import com.quaritor.android.R;
import com.quaritor.core.base.BaseActivity;

public class LiveActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("课程直播");
        setContentView(R.layout.empty_framelayout);
        showContentPage();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.empty_frame_layout, new LiveFragment())
                .commit();
    }
}
