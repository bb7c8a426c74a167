/*
 * Shows a team's name, member count and muted-member count, with buttons that lead to the member
 * list and the mute list. onCreate reads the team id from the "teamId" extra. onResume then asks
 * TeamInfoPresenter to load the data every time the screen comes back, so counts changed on other
 * screens are read again. The presenter answers through updateTeamInfo, updateMuteCount or
 * onGetTeamInfoFailed.
 */
package com.quaritor.teacher.activity.session;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.utils.UIHelper;
import com.netease.nimlib.sdk.team.model.Team;

public class TeamInfoActivity extends JMvpActivity<TeamInfoPresenter> implements TeamInfoView {

    private TextView teamName;
    private Button allBtn;
    private Button disableBtn;

    private String teamId;

    @Override
    protected TeamInfoPresenter createPresenter() {
        return new TeamInfoPresenter(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_info);
        showContentPage();
        // teamId must be set here, before onResume passes it to the presenter. If the extra is
        // missing, teamId stays null.
        teamId = getIntent().getStringExtra("teamId");

        teamName = (TextView) findViewById(R.id.team_info_name);
        allBtn = (Button) findViewById(R.id.team_info_all);
        disableBtn = (Button) findViewById(R.id.team_info_disable);

        disableBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.showTeamMute(getContext(), teamId);
            }
        });

        allBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.showTeamMember(getContext(), teamId);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPresenter().getTeamInfo(teamId);
    }

    @Override
    public void updateTeamInfo(Team team) {
        teamName.setText(team.getName());
        // Puts the count in parentheses after the label: 25 members gives "全部群成员(25)". The mute
        // button on the next setter follows the same pattern.
        allBtn.setText(new StringBuffer("全部群成员").append("(").append(team.getMemberCount()).append(")"));
    }

    @Override
    public void updateMuteCount(int muteCount) {
        disableBtn.setText(new StringBuffer("禁言列表").append("(").append(muteCount).append(")"));
    }

    @Override
    public void onGetTeamInfoFailed() {
        UIHelper.ToastMessage(getContext(), "获取群信息失败");
    }
}
