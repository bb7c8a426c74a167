/*
 * Opens the nearby screen for schools by hosting a FragmentNear with type school and the seachType
 * extra passed through unchanged; the title is left as it is.
 */
package com.quaritor.teacher.activity.near;

import android.os.Bundle;

import com.quaritor.android.R;
import com.quaritor.core.base.BaseActivity;

public class NearSchoolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_near);
        this.showContentPage();
        String seachType = getIntent().getStringExtra("seachType");

        FragmentNear near = new FragmentNear();
        Bundle bundle = new Bundle();
        bundle.putString("seachType", seachType);
        bundle.putString("type", "school");
        near.setArguments(bundle);
        // Using replace leaves only this fragment in the fragmentNear container.
        this.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentNear, near).commit();
    }
}
