/*
 * A web page and nothing else: the "url" extra in the web view. Opened for a school (type "zp",
 * a school that is hiring) it is titled with "school_name" and its menu offers "投递简历", which
 * opens the resume form for "school_id".
 */
package com.quaritor.utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;

import com.quaritor.android.R;
import com.quaritor.core.base.BaseWebViewActivity;
import com.quaritor.teacher.activity.school.ResumeSubmitActivity;

public class WebViewNoOperationActivity extends BaseWebViewActivity {

    private String type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        if (isRecruit()) {
            setTitle(getIntent().getStringExtra("school_name"));
        }
    }

    private boolean isRecruit() {
        return "zp".equals(type);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isRecruit()) {
            getMenuInflater().inflate(R.menu.web_view_no_operation, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_submit_resume) {
            Intent intent = new Intent(this, ResumeSubmitActivity.class);
            intent.putExtra("school_id", getIntent().getIntExtra("school_id", 0));
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
