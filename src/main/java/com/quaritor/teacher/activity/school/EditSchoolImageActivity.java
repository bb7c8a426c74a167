/*
 * The pictures of the school's presentation, paged (a sample picture while there are none). The
 * master picks new pictures (up to 9), which are uploaded in order and replace the old ones.
 */
package com.quaritor.teacher.activity.school;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quaritor.android.R;
import com.quaritor.android.im.common.media.picker.PickImageHelper;
import com.quaritor.android.net.modal.Area;
import com.quaritor.android.net.modal.CommonId;
import com.quaritor.android.net.modal.School;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.core.common.media.picker.activity.BGAPhotoPickerActivity;
import com.quaritor.core.common.media.picker.model.IPhoto;
import com.quaritor.core.http.entry.ImageBean;
import com.quaritor.utils.UIHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditSchoolImageActivity extends JMvpActivity<schoolPresenter> implements schoolView {
    private static final int PICK_IMAGE = 1001;

    private SchoolImageAdapter adapter;

    @Override
    protected schoolPresenter createPresenter() {
        return new schoolPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_school_image);
        showContentPage();
        setTitle("幼儿园图片");

        ViewPager pager = (ViewPager) findViewById(R.id.edit_school_image_pager);
        adapter = new SchoolImageAdapter(this);
        pager.setAdapter(adapter);

        findViewById(R.id.edit_school_image_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(BGAPhotoPickerActivity.newIntent(getContext(),
                        new File(new PickImageHelper.PickImageOption().outputPath).getParentFile(), 9, null, false), PICK_IMAGE);
            }
        });
        getPresenter().getSchoolInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_IMAGE) {
            ArrayList<IPhoto> photos = BGAPhotoPickerActivity.getSelectedImages(data);
            if (photos.size() > 0) {
                getPresenter().updateSchoolImage(photos);
            }
        }
    }

    private void showImages(List<String> urls) {
        List<ImageBean> images = new ArrayList<>();
        if (urls != null) {
            for (String url : urls) {
                images.add(new ImageBean(url));
            }
        }
        adapter.setData(images);
    }

    @Override
    public void onSuccessGetSchoolInfo(School school) {
        if (school != null) {
            showImages(school.images);
        }
    }

    @Override
    public void onUpdateSchoolImage(List<String> urls) {
        UIHelper.ToastMessage(getContext(), "图片上传成功");
        showImages(urls);
    }

    @Override
    public void onFailed(String errorMessage) {
        UIHelper.ToastMessage(getContext(), errorMessage);
    }

    @Override
    public void onSuccess() {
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

    @Override
    public void onSuccessCreateSchool(CommonId commonId) {
    }
}
