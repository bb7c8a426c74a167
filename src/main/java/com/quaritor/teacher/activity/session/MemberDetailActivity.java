/*
 * Shows one team member's avatar, name, team name and mute state, and has a button that opens a
 * one-to-one chat with that account. The team id and account arrive as extras from start.
 * parseIntent asks the presenter for cached data, which comes back at once through updateUserInfo.
 * Toggling the mute box sends a request through the presenter, and the outcome appears as a toast
 * from mutesSuccess or muteFailed.
 */
package com.quaritor.teacher.activity.session;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.core.common.util.image.ImageUtils;
import com.quaritor.utils.UIHelper;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

public class MemberDetailActivity extends JMvpActivity<MemberDetailPresenter> implements MemberDetailView {

    private String account;
    private String teamId;
    private TextView userNameTv;
    private TextView teamNameTv;
    private ImageView avatarImageView;
    private CheckBox muteCb;
    private Button messageBtn;

    public static void start(Context context, String teamId, String account) {
        Intent intent = new Intent(context, MemberDetailActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("teamId", teamId);
        context.startActivity(intent);
    }

    @Override
    protected MemberDetailPresenter createPresenter() {
        return new MemberDetailPresenter(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_member_detail);
        showContentPage();
        // Views are found before parseIntent because the presenter calls updateUserInfo
        // synchronously from getUserInfo.
        avatarImageView = findView(R.id.team_member_detail_avatar);
        userNameTv = findView(R.id.team_member_detail_username);
        teamNameTv = findView(R.id.team_member_detail_teamName);
        muteCb = findView(R.id.team_member_detail_mute);
        messageBtn = findView(R.id.team_member_detail_message);
        messageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // account is read when the button is clicked, so the value set later by
                // parseIntent is the one used.
                SessionHelper.startP2PSession(getContext(), account);
            }
        });
        // Called last, once every view field that updateUserInfo touches is assigned.
        parseIntent();
    }

    private void parseIntent() {
        this.account = getIntent().getStringExtra("account");
        this.teamId = getIntent().getStringExtra("teamId");
        getPresenter().getUserInfo(teamId, account);
    }

    @Override
    public void updateUserInfo(final User user, TeamMember member, Team team) {
        ImageUtils.showAvatar(getContext(), user.getAvatar(), avatarImageView);
        userNameTv.setText(user.name);
        teamNameTv.setText(team.getName());
        // The initial state is set before the listener is attached, so showing the current value
        // does not send a mute request.
        muteCb.setChecked(member.isMute());
        muteCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Identifies the member by user.logicId, not by the account string, and uses the
                // teamId taken from the intent.
                getPresenter().muteUser(teamId, user.logicId, isChecked);
            }
        });
    }

    @Override
    public void mutesSuccess(boolean isMute) {
        // The message is chosen by the mute flag that was requested, giving one text for mute and
        // another for unmute.
        UIHelper.ToastMessage(getContext(), isMute ? "禁言成功" : "解除禁言成功");
    }

    @Override
    public void muteFailed() {
        UIHelper.ToastMessage(getContext(), "操作失败");
    }
}
