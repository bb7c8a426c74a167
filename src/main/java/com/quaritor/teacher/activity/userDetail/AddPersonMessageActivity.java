/*
 * Lets the user fill in a name, a province/city/area address and an avatar image, then submits
 * them through UserDetailPresenter. The address uses three cascading spinners. The province
 * response sets up all three spinners. Choosing a province requests its cities, and choosing a
 * city requests its areas; each response rebuilds the next spinner. When started with type
 * "select", the logged-in user's saved profile is loaded, and its province selection drives the
 * same cascade so the saved city and area get selected as their lists arrive. Saving checks the
 * fields, then hands the user and the picked photo to the presenter.
 */
package com.quaritor.teacher.activity.userDetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.quaritor.android.R;
import com.quaritor.android.im.common.media.picker.PickImageHelper;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.Area;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.core.AppCache;
import com.quaritor.core.common.media.picker.activity.BGAPhotoPickerActivity;
import com.quaritor.core.common.media.picker.model.IPhoto;
import com.quaritor.core.common.util.image.ImageUtils;
import com.quaritor.core.userinfo.AreaAdapter;
import com.quaritor.utils.UIHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class AddPersonMessageActivity extends JMvpActivity<UserDetailPresenter> implements UserDetailView {

    /**
     * Province, city and area selectors; each level's choice triggers the request for the next
     * level's list.
     */
    private Spinner province, city, area;

    private EditText name_value, address_value;

    private ImageView user_logo;


    /**
     * Current address selection, written by the spinner listeners; an id of 0 means the
     * placeholder entry is selected, and the names are concatenated into addr_text on save.
     */
    private int provinceId;
    private String provinceName;

    private int cityId;
    private String cityName;

    private int areaId;
    private String areaName;

    /**
     * Each list carries a placeholder Area(0, "请选择") at index 0, so a spinner position maps
     * directly to a list index.
     */
    private List<Area> provinceList = new ArrayList<>();
    private List<Area> cityList = new ArrayList<>();
    private List<Area> areaList = new ArrayList<>();

    private AreaAdapter adapterProvince;
    private AreaAdapter adapterCity;
    private AreaAdapter adapterArea;

    private User userInfo;

    /**
     * Intent extra "type": "select" makes the province callback load the saved profile, and any
     * non-null value makes onSuccess finish without recreating the main screen.
     */
    private String type;

    /**
     * Stays empty until the picker returns; updateUserInfo refuses to submit while it is empty.
     */
    private ArrayList<IPhoto> photoArray = new ArrayList<>();

    @Override
    protected UserDetailPresenter createPresenter() {
        return new UserDetailPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_person_message);

        showContentPage();

        name_value = (EditText) findViewById(R.id.name_value);
        address_value = (EditText) findViewById(R.id.address_value);

        province = (Spinner) findViewById(R.id.spprovince);
        city = (Spinner) findViewById(R.id.spcity);
        area = (Spinner) findViewById(R.id.sparea);

        user_logo = (ImageView)findViewById(R.id.user_logo);

        type = getIntent().getStringExtra("type");


        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUserInfo();
            }
        });
        // userInfo has not been assigned yet at this point; the province response is what sets up
        // the spinners and, in "select" mode, loads the profile.
        getPresenter().getAreaListProvince(0,userInfo);

        user_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1001 is the one onActivityResult handles; the picker is given the
                // parent directory of PickImageHelper's default output path.
                startActivityForResult(BGAPhotoPickerActivity.newIntent(getContext(), new File(new PickImageHelper.PickImageOption().outputPath).getParentFile(), 1, null, false), 1001);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            photoArray = BGAPhotoPickerActivity.getSelectedImages(data);
            // Only the first selected image is used; it is decoded from its local path for
            // preview, and the upload happens later on save.
            Bitmap bitmap = getLoacalBitmap(photoArray.get(0).getImageUrl());
            user_logo.setImageBitmap(bitmap);
        }
    }

    /**
     * Returns null when the file cannot be opened; BitmapFactory also yields null for undecodable
     * data, so the ImageView may receive a null bitmap.
     */
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 修改个人信息
     */
    public void updateUserInfo() {
        // Built from the current UI and selection state. For example, province "P", city "C", area
        // "A" and street "S" give addr_text "PCAS", with no separators.
        userInfo = new User.Builder()
                .name(name_value.getText().toString())
                .province(provinceId)
                .city(cityId)
                .area(areaId)
                .street(address_value.getText().toString())
                .addr_text(provinceName+cityName+areaName+address_value.getText().toString())
                .build();
        // Trimming makes a whitespace-only name count as empty.
        if (userInfo.name.trim().length() <= 0) {
            UIHelper.ToastMessage(getContext(), "姓名未填写！");
        } else if (userInfo.getAddress().provinceId == 0 || userInfo.getAddress().cityId == 0 || userInfo.getAddress().areaId == 0) {
            UIHelper.ToastMessage(getContext(), "请选择省市区！");
        } else {
            if(photoArray.size() <= 0){
                UIHelper.ToastMessage(getContext(), "请上传一张图片当头像吧！");
            }else{
                getPresenter().UpdateUserInfo(userInfo,photoArray);
            }

        }

    }

    /**
     * Builds a new adapter over whichever list the field currently references. The listener is
     * attached before the adapter, so the spinner's initial selection report reaches it.
     */
    public void initSpinner(String type) {
        if (type == "province") {
            adapterProvince = new AreaAdapter(this, provinceList);
            province.setOnItemSelectedListener(new ProvinceSelectedListener());
            province.setAdapter(adapterProvince);
            province.setVisibility(View.VISIBLE);
        } else if (type == "city") {
            adapterCity = new AreaAdapter(this, cityList);
            city.setOnItemSelectedListener(new CitySelectedListener());
            city.setAdapter(adapterCity);
            city.setVisibility(View.VISIBLE);
        } else if (type == "area") {
            adapterArea = new AreaAdapter(this, areaList);
            area.setOnItemSelectedListener(new AreaSelectedListener());
            area.setAdapter(adapterArea);
            area.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess() {
        UIHelper.ToastMessage(getContext(), "修改个人信息成功！");
        // Marks the account as initialised before leaving, whichever branch runs.
        AppCache.setAccountInit(true);
        if (type != null) {
            finish();
        } else {
            UIHelper.reCreateMain(getContext());
            finish();
        }

    }

    @Override
    public void onSuccessGetUserInfo(User userInfo) {
        this.userInfo = userInfo;
        if (userInfo != null) {
            // Selecting the saved province fires ProvinceSelectedListener, which passes this
            // userInfo on to the city request; onSuccessCity then selects the saved city, and the
            // area follows the same way.
            province.setSelection(adapterProvince.getIndex(userInfo.getAddress().provinceId));
            name_value.setText(userInfo.name);
            address_value.setText(userInfo.getAddress().street);
            ImageUtils.showAvatar(getContext(),userInfo.getAvatar(),user_logo);
        }

    }

    @Override
    public void onSuccessProvince(List<Area> areaList, User userInfo) {
        // The received list is used directly and gets the placeholder inserted at its front.
        provinceList = areaList;
        provinceList.add(0, new Area(0, "请选择"));
        cityList.add(0, new Area(0, "请选择"));
        this.areaList.add(0, new Area(0, "请选择"));
        initSpinner("province");
        initSpinner("city");
        initSpinner("area");
        // The saved profile is requested only after the spinners exist, because
        // onSuccessGetUserInfo relies on adapterProvince.
        if (type != null && type.equals("select")) {
            User user = HttpCache.getInstance().getLoginUser();
            getPresenter().getUserInfo(user.logicId);
        }

    }

    @Override
    public void onSuccessCity(List<Area> areaList, User user) {
        // Replaces the city list and rebuilds its spinner. A non-null user selects the saved city,
        // which in turn triggers the area request.
        cityList = areaList;
        cityList.add(0, new Area(0, "请选择"));
        initSpinner("city");
        if (user != null) {
            city.setSelection(adapterCity.getIndex(user.getAddress().cityId));
        }

    }

    @Override
    public void onSuccessArea(List<Area> areaList, User user) {
        // Same pattern as the city level; the area is the last level, so selecting it only records
        // the choice.
        this.areaList = areaList;
        this.areaList.add(0, new Area(0, "请选择"));
        initSpinner("area");
        if (user != null) {
            area.setSelection(adapterArea.getIndex(user.getAddress().areaId));
        }
    }

    @Override
    public void onFailed(String errorMessage) {
        UIHelper.ToastMessage(getContext(), errorMessage);
    }

    class ProvinceSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Id and name are stored even for the placeholder, so save stays blocked; the city
            // request is made only for a real province.
            provinceId = provinceList.get(position).id;
            provinceName = provinceList.get(position).name;
            if (provinceId != 0) {
                getPresenter().getAreaListCity(provinceId, userInfo);
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    class CitySelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // A city id of 0 comes from the placeholder and triggers no area request.
            cityId = cityList.get(position).id;
            cityName = cityList.get(position).name;
            if (cityId != 0) {
                getPresenter().getAreaListArea(cityId, userInfo);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    class AreaSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Last level: only records the choice and makes no further request.
            areaId = areaList.get(position).id;
            areaName = areaList.get(position).name;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }


}
