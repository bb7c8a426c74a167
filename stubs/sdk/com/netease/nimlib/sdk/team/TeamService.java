/*
 * Stand-in for the NetEase NIM SDK (no registry serves it): the teams of the logged-in account and
 * their members, asked of the stub server. queryMutedTeamMembers answers at once, as the app calls
 * it (it waits for the server, which runs on this machine; null if the server could not answer).
 */
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public interface TeamService {

    InvocationFuture<List<Team>> queryTeamList();

    InvocationFuture<Team> queryTeam(String tid);

    InvocationFuture<List<TeamMember>> queryMemberList(String tid);

    List<TeamMember> queryMutedTeamMembers(String tid);
}
