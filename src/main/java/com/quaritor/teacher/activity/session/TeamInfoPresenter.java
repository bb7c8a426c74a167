/*
 * Loads team details for TeamInfoView. It takes the team from cache when it can, fetches it
 * asynchronously otherwise, and then reads the muted-member count from TeamService.
 */
package com.quaritor.teacher.activity.session;

import com.quaritor.android.im.cache.SimpleCallback;
import com.quaritor.android.im.cache.TeamDataCache;
import com.quaritor.android.ui.base.JPresenter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public class TeamInfoPresenter extends JPresenter<TeamInfoView> {
    protected TeamInfoPresenter(TeamInfoView mvpView) {
        super(mvpView);
    }

    /**
     * A cached Team reaches the view at once. Otherwise fetchTeamById answers later, and a failed
     * fetch or a null result calls onGetTeamInfoFailed instead. The mute query runs right after
     * either branch, so the mute count can reach the view before the asynchronously fetched team
     * info. The count is sent only when the query returns a non-null list.
     */
    public void getTeamInfo(String teamId) {
        Team team = TeamDataCache.getInstance().getTeamById(teamId);
        if (team != null) {
            getMvpView().updateTeamInfo(team);
        } else {
            TeamDataCache.getInstance().fetchTeamById(teamId, new SimpleCallback<Team>() {
                @Override
                public void onResult(boolean success, Team result) {
                    if (success && result != null) {
                        getMvpView().updateTeamInfo(result);
                    } else {
                        getMvpView().onGetTeamInfoFailed();
                    }
                }
            });
        }
        List<TeamMember> muteList = NIMClient.getService(TeamService.class).queryMutedTeamMembers(teamId);
        if (null != muteList) {
            getMvpView().updateMuteCount(muteList.size());
        }
    }
}
