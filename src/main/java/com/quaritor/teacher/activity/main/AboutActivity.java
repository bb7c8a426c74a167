/*
 * Shows the app's name and version.
 */
package com.quaritor.teacher.activity.main;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.ui.base.JActivity;

public class AboutActivity extends JActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("关于");
        setContentView(R.layout.activity_about);
        showContentPage();
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findView(R.id.about_text)).setText(getString(R.string.app_name) + " " + version);
    }
}
