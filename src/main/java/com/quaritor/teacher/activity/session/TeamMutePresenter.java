/*
 * Supplies the muted-member list from TeamService and lifts a mute through GradeService, reporting
 * each result back to TeamMuteView.
 */
package com.quaritor.teacher.activity.session;

import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.service.GradeService;
import com.quaritor.core.http.subscribers.HttpSubscriber;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public class TeamMutePresenter extends JPresenter<TeamMuteView> {

    protected TeamMutePresenter(TeamMuteView mvpView) {
        super(mvpView);
    }

    public void getTeamMuteList(String teamId) {
        // The query runs synchronously on the calling thread, and its result goes straight to
        // onMuteLoaded.
        List<TeamMember> muteList = NIMClient.getService(TeamService.class).queryMutedTeamMembers(teamId);
        getMvpView().onMuteLoaded(muteList);
    }

    /**
     * Sends the team id, user.logicId and 0 to GradeService.muteGroupUser. Only on success does
     * the view drop muteMember from its list.
     */
    public void muteUser(String teamId, User user, final TeamMember muteMember) {
        GradeService.muteGroupUser(teamId, user.logicId, 0)
                .subscribe(new HttpSubscriber<Void>() {
                    @Override
                    protected void onSuccess(Void result) {
                        getMvpView().onMuteRemoved(muteMember);
                    }

                    @Override
                    protected void onApiError(ApiException ex) {
                    }
                });
    }
}
