/*
 * Callbacks for a loaded mute list and for a single member whose mute was lifted.
 */
package com.quaritor.teacher.activity.session;

import com.quaritor.android.ui.base.JMvpView;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public interface TeamMuteView extends JMvpView {
    
    void onMuteLoaded(List<TeamMember> mutes);

    void onMuteRemoved(TeamMember member);
}
