/*
 * Shows a school's name, phone, full address and contact person, and lets the user open the dialer
 * on the shown phone number. onCreate binds the views and requests the school info, and onResume
 * requests it again. So on first start both methods issue the request, and each return to the
 * screen fetches it anew. The result arrives in onSuccessGetSchoolInfo. The other schoolView
 * callbacks have empty bodies here.
 */
package com.quaritor.teacher.activity.school;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Area;
import com.quaritor.android.net.modal.CommonId;
import com.quaritor.android.net.modal.School;
import com.quaritor.android.ui.base.JMvpActivity;

import java.util.List;

public class SchoolDeatilActivity extends JMvpActivity<schoolPresenter> implements schoolView {
    private TextView school_name;
    private TextView address_name;
    private TextView perpon_name;
    private School school;
    private TextView phone_number;
    private View school_btn;
    private View person;
    private View phone_btn;
    private View address_btn;

    @Override
    protected schoolPresenter createPresenter() {
        return new schoolPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the foreground as well as right after onCreate.
        getPresenter().getSchoolInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_deatil);

            showContentPage();
            school_name = (TextView) findViewById(R.id.school_name);
            address_name = (TextView) findViewById(R.id.address_name);
            perpon_name = (TextView) findViewById(R.id.perpon_name);
            phone_number = (TextView) findViewById(R.id.phone_number);
            school_btn = findViewById(R.id.school_btn);
            person = findViewById(R.id.person);
            phone_btn = findViewById(R.id.phone_btn);
            address_btn = findViewById(R.id.address_btn);
            getPresenter().getSchoolInfo();

        phone_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL with a tel: URI opens the dialer prefilled with the number as
                // currently shown, without placing the call. Before data arrives, the number is
                // whatever text the layout holds.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone_number.getText().toString()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }




    @Override
    public void onSuccess() { }

    @Override
    public void onSuccessGetSchoolInfo(School school) {
        this.school = school;
        // A null school is still stored, but the texts are left as they were.
        if (school != null) {
            school_name.setText(school.name);
            phone_number.setText(school.phone);
            address_name.setText(school.getAddress().fullAddress);
            perpon_name.setText(school.contact);
        }
    }

    @Override
    public void onUpdateSchoolImage(List<String> urls) {

    }

    @Override
    public void onSuccessProvince(List<Area> provinceList, School school) {
    }

    @Override
    public void onSuccessCity(List<Area> cityList, School school) {
    }

    @Override
    public void onSuccessArea(List<Area> areaList, School school) {
    }

    /**
     * Errors from the presenter are not shown on this screen.
     */
    @Override
    public void onFailed(String errorMessage) {
    }

    @Override
    public void onSuccessCreateSchool(CommonId commonId) {
    }
}
