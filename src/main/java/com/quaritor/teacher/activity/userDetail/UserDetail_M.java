/*
 * Shows a fetched user's avatar, mobile number and name, with chat, invite and dial actions. Only
 * the "userId" extra is read. A non-zero id makes the presenter fetch the profile, and
 * onSuccessGetUserInfo stores it in user, fills the views through initDate and swaps chat for
 * invite when no chat account is cached for the id. The chat and dial handlers do nothing until
 * user is set; invite needs only the id.
 */
package com.quaritor.teacher.activity.userDetail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.im.NimUIKit;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.Area;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.core.common.util.image.ImageUtils;
import com.quaritor.utils.UIHelper;

import java.util.List;

public class UserDetail_M extends JMvpActivity<UserDetailPresenter> implements UserDetailView {
    private int userId;
    private User user;

    //当前用户头像
    private ImageView user_logo;
    private TextView login_num, user_name;
    private Button send_message, sendInvite;

    @Override
    protected UserDetailPresenter createPresenter() {
        return new UserDetailPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail_m);
        showContentPage();

        // 0 when the extra is absent; then nothing is fetched and user stays null.
        userId = getIntent().getIntExtra("userId", 0);

        user_logo = (ImageView) findViewById(R.id.user_logo);
        login_num = (TextView) findViewById(R.id.login_num);
        user_name = (TextView) findViewById(R.id.user_name);
        sendInvite = (Button) findViewById(R.id.sendInvite);
        send_message = (Button) findViewById(R.id.send_message);

        if (userId != 0) {
            getPresenter().getUserInfo(userId);
        }


        send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // user is null until the fetch succeeds, so early clicks are ignored.
                if (user == null) {
                    return;
                }
                NimUIKit.startP2PSession(getContext(), user.getImInfo().getAccount());
            }
        });

        sendInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends by id alone, so it works before the profile has loaded.
                getPresenter().sendInvite(userId);
            }
        });

        findView(R.id.login_info_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null) {
                    return;
                }
                // ACTION_DIAL opens the dialer with "tel:" plus the mobile number filled in; it
                // does not place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + user.mobile));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Expects user to be set. Resets chat to visible and invite to hidden, which
     * onSuccessGetUserInfo may then reverse.
     */
    private void initDate() {
        ImageUtils.showAvatar(getContext(), user.getAvatar(), user_logo);
        login_num.setText(user.mobile);
        user_name.setText(user.name);
        setTitle(user.name);
        send_message.setVisibility(View.VISIBLE);
        sendInvite.setVisibility(View.GONE);

    }


    @Override
    public void onSuccessProvince(List<Area> areaList, User userInfo) {

    }

    @Override
    public void onSuccessCity(List<Area> areaList, User userInfo) {

    }

    @Override
    public void onSuccessArea(List<Area> areaList, User userInfo) {

    }

    @Override
    public void onSuccessGetUserInfo(User userInfo) {
        this.user = userInfo;
        initDate();
        // Runs after initDate so that, when no chat account is cached, it can override the
        // buttons: chat hidden, invite shown.
        String account = HttpCache.getInstance().getAccountById(userId);
        if (TextUtils.isEmpty(account)) {
            send_message.setVisibility(View.GONE);
            sendInvite.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess() {
        // Only sendInvite reaches here from this activity, hence the invitation-sent toast.
        UIHelper.ToastMessage(getContext(), "发送邀请成功");
    }

    @Override
    public void onFailed(String error) {

    }


}
