/*
 * Hosts FragmentMedicine in the fragment5 container and passes the "grade" extra from the
 * launching intent into the fragment's arguments under the same key.
 */
package com.quaritor.teacher.activity.medicine;

import android.content.Intent;
import android.os.Bundle;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Grade;
import com.quaritor.core.base.BaseActivity;

public class medicineList extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medicinelist);
        showContentPage();
        Intent intent =getIntent();
        // If the extra is absent, grade is null, and the child tabs later read grade.id from it.
        Grade grade = (Grade) intent.getSerializableExtra("grade");
        FragmentMedicine medicineFragment = new FragmentMedicine();
        Bundle bun = new Bundle();
        bun.putSerializable("grade", grade);
        medicineFragment.setArguments(bun);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment5, medicineFragment).commit();
    }
}
