/*
 * Callbacks through which TeamInfoPresenter hands the screen team details, the muted count or a
 * load failure.
 */
package com.quaritor.teacher.activity.session;

import com.quaritor.android.ui.base.JMvpView;
import com.netease.nimlib.sdk.team.model.Team;

public interface TeamInfoView extends JMvpView {
    void updateTeamInfo(Team team);

    void updateMuteCount(int muteCount);

    void onGetTeamInfoFailed();
}
