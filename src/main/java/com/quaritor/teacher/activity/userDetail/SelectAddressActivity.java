/*
 * Changes the address on the own profile: province, city and district spinners (area lists from
 * UserDetailPresenter, each loaded when the level above is picked, starting from the "user"
 * extra's address) and the street. Saving sends the profile with the new address and returns the
 * whole address text as the result's "value".
 */
package com.quaritor.teacher.activity.userDetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Area;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The "user" extra is required, because onCreate reads its address straight away.
 */
public class SelectAddressActivity extends JMvpActivity<UserDetailPresenter> implements UserDetailView {

    private Spinner province, city, area;
    private EditText street;

    /**
     * Once filled, index 0 of each list holds a placeholder Area with id 0 ("请选择"), and save
     * treats id 0 as no pick.
     */
    private List<Area> provinceList = new ArrayList<>();
    private List<Area> cityList = new ArrayList<>();
    private List<Area> areaList = new ArrayList<>();

    private selectAddressAdapter adapterProvince;
    private selectAddressAdapter adapterCity;
    private selectAddressAdapter adapterArea;

    /**
     * Comes from the "user" extra. Its saved address sets the first spinner positions, and save
     * builds the new profile from it.
     */
    private User user;
    /**
     * Set in save and kept until onSuccess, which returns it as the result's "value".
     */
    private String fullAddress;

    @Override
    protected UserDetailPresenter createPresenter() {
        return new UserDetailPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        setTitle("修改地址");
        showContentPage();

        user = (User) getIntent().getSerializableExtra("user");

        province = findView(R.id.select_address_province);
        city = findView(R.id.select_address_city);
        area = findView(R.id.select_address_area);
        street = findView(R.id.select_address_street);

        // City and area show only the placeholder until a province, then a city, is picked and its
        // list arrives.
        cityList.add(new Area(0, "请选择"));
        areaList.add(new Area(0, "请选择"));
        adapterCity = new selectAddressAdapter(this, cityList);
        adapterArea = new selectAddressAdapter(this, areaList);
        city.setAdapter(adapterCity);
        area.setAdapter(adapterArea);

        if (user.getAddress() != null) {
            street.setText(user.getAddress().street);
        }

        findViewById(R.id.select_address_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // Starts the chain: the provinces arrive in onSuccessProvince, picking a province loads
        // its cities, and picking a city loads its areas.
        getPresenter().getAreaListProvince(0, user);
    }

    private void save() {
        Area p = (Area) province.getSelectedItem();
        Area c = (Area) city.getSelectedItem();
        Area a = (Area) area.getSelectedItem();
        // Any level left on the placeholder (id 0) stops the save with a toast.
        if (p.id == 0 || c.id == 0 || a.id == 0) {
            UIHelper.ToastMessage(getContext(), "请选择省市区！");
            return;
        }
        String streetText = street.getText().toString();
        // The names are joined with no separator, so "A", "B", "C" and street "D" give "ABCD".
        fullAddress = p.name + c.name + a.name + streetText;
        // The copy of the user gets the three ids, the street and the joined text. Success comes
        // back in onSuccess.
        getPresenter().updateUserAddress(new User.Builder(user)
                .province(p.id)
                .city(c.id)
                .area(a.id)
                .street(streetText)
                .addr_text(fullAddress)
                .build());
    }

    /** The id the user's saved address has at a level, 0 when there is none. */
    private int savedId(int level) {
        User.Address address = user.getAddress();
        if (address == null) {
            return 0;
        }
        // Level 0 is the province, 1 is the city, and any other level is the area.
        return level == 0 ? address.provinceId : level == 1 ? address.cityId : address.areaId;
    }

    @Override
    public void onSuccessProvince(List<Area> list, User userInfo) {
        // The presenter's list is kept and the placeholder is inserted at 0, which shifts its
        // entries up by one. A fresh adapter then wraps it.
        provinceList = list;
        provinceList.add(0, new Area(0, "请选择"));
        adapterProvince = new selectAddressAdapter(this, provinceList);
        province.setAdapter(adapterProvince);
        // Restores the saved province. The spinner reports this selection to the listener set
        // below once it lays out, so that province's cities load too.
        province.setSelection(adapterProvince.getIndex(savedId(0)));
        province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both lower levels go back to the placeholder first, so no city or area of the
                // previous province stays selectable while the new list loads.
                resetList(city, cityList, adapterCity);
                resetList(area, areaList, adapterArea);
                // Picking the placeholder loads nothing, which leaves city and area on the
                // placeholder.
                if (provinceList.get(position).id != 0) {
                    getPresenter().getAreaListCity(provinceList.get(position).id, user);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onSuccessCity(List<Area> list, User userInfo) {
        cityList = list;
        cityList.add(0, new Area(0, "请选择"));
        adapterCity = new selectAddressAdapter(this, cityList);
        city.setAdapter(adapterCity);
        // Restores the saved city, and the listener below then loads that city's areas.
        city.setSelection(adapterCity.getIndex(savedId(1)));
        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                resetList(area, areaList, adapterArea);
                if (cityList.get(position).id != 0) {
                    getPresenter().getAreaListArea(cityList.get(position).id, user);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onSuccessArea(List<Area> list, User userInfo) {
        areaList = list;
        areaList.add(0, new Area(0, "请选择"));
        adapterArea = new selectAddressAdapter(this, areaList);
        area.setAdapter(adapterArea);
        // The area is the last level, so no listener follows here. Save reads this pick directly.
        area.setSelection(adapterArea.getIndex(savedId(2)));
    }

    /** Back to just "请选择" while the level above has no pick or its list is loading. */
    private void resetList(Spinner spinner, List<Area> list, selectAddressAdapter adapter) {
        // The list is emptied in place because the adapter passed with it was built over this same
        // list object. notifyDataSetChanged then redraws the spinner.
        list.clear();
        list.add(new Area(0, "请选择"));
        adapter.notifyDataSetChanged();
        spinner.setSelection(0);
    }

    @Override
    public void onSuccess() {
        // Reached after updateUserAddress succeeds. The caller receives the joined address text.
        UIHelper.ToastMessage(getContext(), "地址修改成功");
        setResult(RESULT_OK, new Intent().putExtra("value", fullAddress));
        finish();
    }

    @Override
    public void onSuccessGetUserInfo(User userInfo) {
    }

    @Override
    public void onFailed(String error) {
        // The screen stays open with its picks, so the user can save again.
        UIHelper.ToastMessage(getContext(), error);
    }
}
