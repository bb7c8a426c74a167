/*
 * Loads a team's members from NIM's TeamService for TeamMemberView. The answer comes back on the
 * main thread; a failure shows a toast and hands the view an empty list, so its refresh ends.
 */
package com.quaritor.teacher.activity.session;

import com.quaritor.android.ui.base.JPresenter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberPresenter extends JPresenter<TeamMemberView> {

    protected TeamMemberPresenter(TeamMemberView mvpView) {
        super(mvpView);
    }

    public void getTeamMeberList(String teamId) {
        NIMClient.getService(TeamService.class).queryMemberList(teamId)
                .setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
                    @Override
                    public void onResult(int code, List<TeamMember> result, Throwable exception) {
                        if (getMvpView() == null) {
                            return;
                        }
                        if (code == 200 && result != null) {
                            getMvpView().onMemberLoaded(result);
                        } else {
                            getMvpView().showErrorToast("获取群成员失败");
                            getMvpView().onMemberLoaded(new ArrayList<TeamMember>());
                        }
                    }
                });
    }
}
