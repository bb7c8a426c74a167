/*
 * Shows the logged-in user's profile (name, full address and avatar), loaded through
 * UserDetailPresenter using the cached login user's logicId. Tapping the avatar row opens the
 * photo picker, and the chosen image is uploaded right away. The name and address rows open editor
 * screens; when they return, the new text is shown and the profile is fetched again. Tapping the
 * avatar image opens a preview of the cached login user's avatar. The area callbacks, onSuccess
 * and onFailed do nothing here.
 */
package com.quaritor.teacher.activity.userDetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.im.common.media.picker.PickImageHelper;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.Area;
import com.quaritor.android.net.modal.DynamicImage;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.core.common.media.picker.activity.BGAPhotoPickerActivity;
import com.quaritor.core.common.media.picker.model.IPhoto;
import com.quaritor.core.common.util.image.ImageUtils;
import com.quaritor.utils.UIHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MasterDetailActivity extends JMvpActivity<UserDetailPresenter> implements UserDetailView {

    /**
     * Cached login user; supplies the logicId for every profile request and the avatar URL for the
     * preview.
     */
    User user;

    private View user_logo_view, user_name_view, user_address_view;
    private TextView user_name, user_address;
    private ImageView user_logo;

    /**
     * Profile from the latest response; it is null before the first response and is passed to the
     * address editor.
     */
    private User userInfo;

    private ArrayList<IPhoto> photoArray;

    @Override
    protected UserDetailPresenter createPresenter() {
        return new UserDetailPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_detail);

        showContentPage();

        user_logo_view = findViewById(R.id.user_logo_view);
        user_name_view = findViewById(R.id.user_name_view);
        user_address_view = findViewById(R.id.user_address_view);
        user_name = (TextView) findViewById(R.id.user_name);
        user_address = (TextView) findViewById(R.id.user_address);
        user_logo = (ImageView) findViewById(R.id.user_logo_img);

        user = HttpCache.getInstance().getLoginUser();
        getPresenter().getUserInfo(user.logicId);

        user_logo_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result arrives as request code 1001.
                startActivityForResult(BGAPhotoPickerActivity.newIntent(getContext(), new File(new PickImageHelper.PickImageOption().outputPath).getParentFile(), 1, null, false), 1001);
            }
        });

        user_name_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the "name" editor with the current text; its result comes back as 1002.
                UIHelper.ShowUpdateDeatil(MasterDetailActivity.this, "name", 1002,user_name.getText().toString());
            }
        });

        user_address_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the loaded profile to the address selector; its result comes back as
                // 1051.
                UIHelper.ShowSelectAddressActivity(MasterDetailActivity.this, userInfo, 1051, "address");
            }
        });
        user_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the cached login user's avatar, not the freshly loaded userInfo, so a new
                // upload may not appear in the preview.
                DynamicImage dynamicImage = new DynamicImage(user.getAvatar());
                ArrayList<DynamicImage> imgList = new ArrayList<>();
                imgList.add(dynamicImage);
                UIHelper.showPreviewImage(getContext(),imgList,0,0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            photoArray = BGAPhotoPickerActivity.getSelectedImages(data);
            // The first picked image is shown immediately from its local path while updateUserLogo
            // uploads it.
            ImageUtils.showAvatar(getContext(),photoArray.get(0).getImageUrl(),user_logo);
            getPresenter().updateUserLogo(photoArray);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1051) {
            // The returned text is shown at once, while the refetch refreshes userInfo, which a
            // later address edit receives.
            String value = data.getStringExtra("value");
            getPresenter().getUserInfo(user.logicId);
            user_address.setText(value);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1002) {
            String value = data.getStringExtra("value");
            getPresenter().getUserInfo(user.logicId);
            user_name.setText(value);
        }
    }


    @Override
    public void onSuccessGetUserInfo(User userInfo) {
        this.userInfo = userInfo;
        if (userInfo != null) {
            user_name.setText(userInfo.name);
            // The address row shows fullAddress rather than the separate province, city and area
            // fields.
            user_address.setText(userInfo.getAddress().fullAddress);
            ImageUtils.showAvatar(getContext(),userInfo.getAvatar(),user_logo);
        }

    }

    /**
     * These callbacks are required by UserDetailView but unused here, so failures produce no
     * message on this screen.
     */
    @Override
    public void onSuccess() {

    }

    @Override
    public void onSuccessProvince(List<Area> areaList, User user) {

    }

    @Override
    public void onSuccessCity(List<Area> areaList, User user) {

    }

    @Override
    public void onSuccessArea(List<Area> areaList, User user) {

    }

    @Override
    public void onFailed(String errorMessage) {

    }
}
