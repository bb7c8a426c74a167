/*
 * The school's data: name, phone, contact person and address (province, city and district picked
 * from the area lists, then the street). With "type" "edit" the master changes the school, which
 * is read first to fill the form; any other type creates a school, whose creator becomes its
 * master, and the main screen is rebuilt for it.
 */
package com.quaritor.teacher.activity.school;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Area;
import com.quaritor.android.net.modal.CommonId;
import com.quaritor.android.net.modal.School;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.core.userinfo.AreaAdapter;
import com.quaritor.event.ReCreateMessage;
import com.quaritor.utils.UIHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ManageSchoolActivity extends JMvpActivity<schoolPresenter> implements schoolView {

    private EditText name_value, phone_value, contact_value, street_value;
    private Spinner province, city, area;

    private int provinceId;
    private int cityId;
    private int areaId;

    private List<Area> provinceList = new ArrayList<>();
    private List<Area> cityList = new ArrayList<>();
    private List<Area> areaList = new ArrayList<>();

    private AreaAdapter adapterProvince;
    private AreaAdapter adapterCity;
    private AreaAdapter adapterArea;

    private String type;
    private School school;

    @Override
    protected schoolPresenter createPresenter() {
        return new schoolPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_school);
        showContentPage();

        type = getIntent().getStringExtra("type");
        setTitle(isEdit() ? "幼儿园资料" : "创建幼儿园");

        name_value = (EditText) findViewById(R.id.school_name_value);
        phone_value = (EditText) findViewById(R.id.school_phone_value);
        contact_value = (EditText) findViewById(R.id.school_contact_value);
        street_value = (EditText) findViewById(R.id.school_street_value);
        province = (Spinner) findViewById(R.id.spprovince);
        city = (Spinner) findViewById(R.id.spcity);
        area = (Spinner) findViewById(R.id.sparea);

        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        getPresenter().getAreaListProvince(0, null);
    }

    private boolean isEdit() {
        return "edit".equals(type);
    }

    private void save() {
        String name = name_value.getText().toString();
        String phone = phone_value.getText().toString();
        String contact = contact_value.getText().toString();
        String street = street_value.getText().toString();
        if (isEdit()) {
            getPresenter().updateSchool(name, phone, contact, provinceId, cityId, areaId, street);
        } else {
            getPresenter().createSchool(name, phone, contact, provinceId, cityId, areaId, street);
        }
    }

    @Override
    public void onSuccessProvince(List<Area> list, School school) {
        provinceList = list;
        provinceList.add(0, new Area(0, "请选择"));
        adapterProvince = new AreaAdapter(this, provinceList);
        province.setAdapter(adapterProvince);
        province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                provinceId = provinceList.get(position).id;
                cityId = 0;
                areaId = 0;
                showAreas(new ArrayList<Area>(), city);
                showAreas(new ArrayList<Area>(), area);
                if (provinceId != 0) {
                    getPresenter().getAreaListCity(provinceId, ManageSchoolActivity.this.school);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        showAreas(cityList, city);
        showAreas(areaList, area);
        if (isEdit()) {
            getPresenter().getSchoolInfo();
        }
    }

    @Override
    public void onSuccessCity(List<Area> list, School school) {
        cityList = list;
        adapterCity = showAreas(cityList, city);
        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cityId = cityList.get(position).id;
                areaId = 0;
                showAreas(new ArrayList<Area>(), area);
                if (cityId != 0) {
                    getPresenter().getAreaListArea(cityId, ManageSchoolActivity.this.school);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        if (school != null) {
            city.setSelection(adapterCity.getIndex(school.getAddress().cityId));
        }
    }

    @Override
    public void onSuccessArea(List<Area> list, School school) {
        areaList = list;
        adapterArea = showAreas(areaList, area);
        area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                areaId = areaList.get(position).id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        if (school != null) {
            area.setSelection(adapterArea.getIndex(school.getAddress().areaId));
        }
    }

    /** Puts the list, headed by "请选择", in the spinner. */
    private AreaAdapter showAreas(List<Area> list, Spinner spinner) {
        if (list.isEmpty() || list.get(0).id != 0) {
            list.add(0, new Area(0, "请选择"));
        }
        AreaAdapter adapter = new AreaAdapter(this, list);
        spinner.setAdapter(adapter);
        return adapter;
    }

    @Override
    public void onSuccessGetSchoolInfo(School school) {
        this.school = school;
        if (school != null) {
            name_value.setText(school.name);
            phone_value.setText(school.phone);
            contact_value.setText(school.contact);
            street_value.setText(school.getAddress().street);
            province.setSelection(adapterProvince.getIndex(school.getAddress().provinceId));
        }
    }

    @Override
    public void onSuccess() {
        UIHelper.ToastMessage(getContext(), "幼儿园资料修改成功");
        finish();
    }

    @Override
    public void onSuccessCreateSchool(CommonId commonId) {
        UIHelper.ToastMessage(getContext(), "幼儿园创建成功");
        EventBus.getDefault().post(new ReCreateMessage());
        finish();
    }

    @Override
    public void onUpdateSchoolImage(List<String> urls) {
    }

    @Override
    public void onFailed(String errorMessage) {
        UIHelper.ToastMessage(getContext(), errorMessage);
    }
}
