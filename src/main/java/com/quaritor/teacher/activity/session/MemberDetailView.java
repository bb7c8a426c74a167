/*
 * Callbacks through which MemberDetailPresenter delivers the cached member details and the result
 * of a mute request.
 */
package com.quaritor.teacher.activity.session;

import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.base.JMvpView;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

public interface MemberDetailView extends JMvpView {

    void updateUserInfo(User user, TeamMember member, Team team);

    void mutesSuccess(boolean isMute);

    void muteFailed();
}
