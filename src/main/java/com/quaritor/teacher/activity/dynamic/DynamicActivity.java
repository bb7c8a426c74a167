/*
 * Hosts the feed screen: it sets the title and layout, shows the content page, then places a new
 * DynamicFragment into the contacts_fragment container.
 */
package com.quaritor.teacher.activity.dynamic;

import android.os.Bundle;

import com.quaritor.android.R;
import com.quaritor.core.base.BaseActivity;

public class DynamicActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("动态");
        setContentView(R.layout.activity_dynamic);
        showContentPage();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.contacts_fragment, new DynamicFragment())
                .commit();
    }
}
