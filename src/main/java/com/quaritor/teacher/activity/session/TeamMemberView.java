/*
 * Callback through which the member presenter hands the screen a loaded member list.
 */
package com.quaritor.teacher.activity.session;

import com.quaritor.android.ui.base.JMvpView;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public interface TeamMemberView extends JMvpView {

    void onMemberLoaded(List<TeamMember> memberList);
}
