/*
 * Shows one user's profile (avatar, description, name, school, score) with buttons to chat, send
 * an assessment or send an invite. The profile either arrives whole as the serialized "user" extra
 * and is shown at once, or only a "userId" extra arrives and the presenter fetches it, answering
 * through onSuccessGetUserInfo. Both paths end in initDate, which fills the views from the shared
 * user field and hides rows by role. Only the fetched path then checks the account cache and may
 * swap chat for invite. The area callbacks and onFailed do nothing here.
 */
package com.quaritor.teacher.activity.userDetail;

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

public class UserDetailActivity extends JMvpActivity<UserDetailPresenter> implements UserDetailView {
    /**
     * 0 means no id was passed; together with user it decides in onCreate whether to fetch or to
     * show directly.
     */
    private int userId;
    private User user;

    //当前用户头像
    private ImageView user_logo;
    private TextView self_value, name_value, school_value, score_value,parent_score_value;
    private Button send_message, send_message_to,send_assess;
    private View score_btn,school_btn,parent_score_btn;

    @Override
    protected UserDetailPresenter createPresenter() {
        return new UserDetailPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        showContentPage();

        user = (User) getIntent().getSerializableExtra("user");
        userId = getIntent().getIntExtra("userId", 0);

        user_logo = (ImageView) findViewById(R.id.user_logo);

        self_value = (TextView) findViewById(R.id.self_value);
        name_value = (TextView) findViewById(R.id.name_value);
        school_value = (TextView) findViewById(R.id.school_value);
        score_value = (TextView) findViewById(R.id.score_value);
        send_message_to = (Button) findViewById(R.id.send_message_to);
        send_message = (Button) findViewById(R.id.send_message);
        send_assess = (Button) findViewById(R.id.send_assess);

        parent_score_btn = findViewById(R.id.parent_score_btn);
        score_btn = findViewById(R.id.score_btn);
        school_btn = findViewById(R.id.school_btn);

        parent_score_value = (TextView) findViewById(R.id.parent_score_value);

        // Only one source may be given: an id without a user starts a fetch, and a user without an
        // id is shown at once. With both or neither, no branch runs and the views keep their
        // layout defaults. For example, userId 42 and no user calls getUserInfo(42).
        if (userId != 0 && user == null) {
            getPresenter().getUserInfo(userId);
        } else if (userId == 0 && user != null) {
            initDate();
        }


        send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads user at click time, so the account comes from whichever profile was shown
                // last.
                NimUIKit.startP2PSession(getContext(), user.getImInfo().getAccount());
            }
        });

        send_assess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.ShowSendTeacherAssess(getContext(),user);
            }
        });

        send_message_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().sendInvite(userId);
            }
        });


    }



    /**
     * Expects user and user.role to be set. It first resets chat to visible and invite and assess
     * to hidden, so anything that changes those buttons must run after it.
     */
    private void initDate() {
        ImageUtils.showAvatar(getContext(), user.getAvatar(), user_logo);
        self_value.setText(user.description);
        name_value.setText(user.name);
        school_value.setText(user.biye_school);
        score_value.setText(user.score + "");
        parent_score_value.setText(user.score + "");
        setTitle(user.name);
        send_message.setVisibility(View.VISIBLE);
        send_message_to.setVisibility(View.GONE);
        send_assess.setVisibility(View.GONE);

        // "master" hides the score, school and parent-score rows; "teacher" hides the parent-score
        // row and shows assess; "parent" hides score and school; any other role keeps every row.
        if(user.role.equals("master")){
            score_btn.setVisibility(View.GONE);
            school_btn.setVisibility(View.GONE);
            parent_score_btn.setVisibility(View.GONE);
        }else if(user.role.equals("teacher")){
            parent_score_value.setVisibility(View.GONE);
            parent_score_btn.setVisibility(View.GONE);
            send_assess.setVisibility(View.VISIBLE);

        }else if(user.role.equals("parent")){
            score_btn.setVisibility(View.GONE);
            school_btn.setVisibility(View.GONE);
        }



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
        // When no chat account is cached for the id, chat and assess are hidden and the invite
        // button is shown, overriding what initDate just set.
        String account = HttpCache.getInstance().getAccountById(userId);
        if (TextUtils.isEmpty(account)) {
            send_message.setVisibility(View.GONE);
            send_assess.setVisibility(View.GONE);
            send_message_to.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess() {
        // This activity calls only getUserInfo and sendInvite on its presenter, and the first
        // answers through onSuccessGetUserInfo, so this invitation-sent toast follows an invite.
        UIHelper.ToastMessage(getContext(), "发送邀请成功");
    }

    @Override
    public void onFailed(String error) {

    }
}
