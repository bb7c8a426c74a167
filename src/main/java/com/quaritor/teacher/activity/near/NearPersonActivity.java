/*
 * Opens the nearby screen for people: sets the title from the seachType extra and hosts a
 * FragmentNear with type person and that seachType.
 */
package com.quaritor.teacher.activity.near;

import android.os.Bundle;

import com.quaritor.android.R;
import com.quaritor.core.base.BaseActivity;

public class NearPersonActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_near);
        this.showContentPage();
        String seachType = getIntent().getStringExtra("seachType");
        // The seachType extra is required; the title changes only for parent or teacher, and any
        // other value keeps the default title.
        if (seachType.equals("parent")) {
            this.setTitle("找家长");
        } else if (seachType.equals("teacher")) {
            this.setTitle("找教师");
        }

        FragmentNear near = new FragmentNear();
        Bundle bundle = new Bundle();
        bundle.putString("seachType", seachType);
        bundle.putString("type", "person");
        near.setArguments(bundle);
        this.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentNear, near).commit();
    }
}
