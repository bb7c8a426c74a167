/*
 * Collects member details from local caches and runs mute requests for a MemberDetailView.
 * getUserInfo makes no network call: it reads the contact from HttpCache and the member and team
 * from TeamDataCache, then hands all three to the view in a single call. muteUser sends the
 * request through GradeService and reports the result.
 */
package com.quaritor.teacher.activity.session;

import com.quaritor.android.im.cache.TeamDataCache;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.net.service.GradeService;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

public class MemberDetailPresenter extends JPresenter<MemberDetailView> {
    protected MemberDetailPresenter(MemberDetailView mvpView) {
        super(mvpView);
    }

    public void getUserInfo(String teamId, String account) {
        // Looked up by account string; the member is looked up by team id plus account.
        User user = HttpCache.getInstance().getContact(account);

        TeamMember member = TeamDataCache.getInstance().getTeamMember(teamId, account);

        Team team = TeamDataCache.getInstance().getTeamById(teamId);

        getMvpView().updateUserInfo(user, member, team);
    }

    public void muteUser(String teamId, int userRoleId, final boolean mute) {
        // A true mute flag sends 1 and false sends 0. The final flag is captured so the success
        // callback can report which action succeeded.
        GradeService.muteGroupUser(teamId, userRoleId, mute ? 1 : 0)
                .subscribe(new HttpSubscriber<Void>() {
                    @Override
                    protected void onSuccess(Void aVoid) {
                        getMvpView().mutesSuccess(mute);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().muteFailed();
                    }
                });
    }
}
