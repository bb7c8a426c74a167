/*
 * Teams of the logged-in IM account and their members, kept in memory so screens can read them at
 * once. DataCacheManager fills it after login (buildCache asks TeamService for the team list and
 * each team's members); fetchTeamById asks the server for one team and refreshes its members;
 * clear empties it on logout.
 */
package com.quaritor.android.im.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamDataCache {

    private static final TeamDataCache instance = new TeamDataCache();

    private final Map<String, Team> teams = new HashMap<>();
    private final Map<String, Map<String, TeamMember>> members = new HashMap<>();

    public static TeamDataCache getInstance() {
        return instance;
    }

    private TeamDataCache() {
    }

    /** The cached team, null if it is not cached. */
    public Team getTeamById(String tid) {
        return teams.get(tid);
    }

    /** The cached member of a team, null if it is not cached. */
    public TeamMember getTeamMember(String tid, String account) {
        Map<String, TeamMember> teamMembers = members.get(tid);
        return teamMembers == null ? null : teamMembers.get(account);
    }

    /** Asks the server for the team, caches it and its members, and answers on the main thread. */
    public void fetchTeamById(final String tid, final SimpleCallback<Team> callback) {
        NIMClient.getService(TeamService.class).queryTeam(tid).setCallback(new RequestCallbackWrapper<Team>() {
            @Override
            public void onResult(int code, Team team, Throwable exception) {
                if (code == 200) {
                    teams.put(tid, team);
                    fetchMembers(tid);
                }
                callback.onResult(code == 200, team);
            }
        });
    }

    void buildCache() {
        NIMClient.getService(TeamService.class).queryTeamList().setCallback(new RequestCallbackWrapper<List<Team>>() {
            @Override
            public void onResult(int code, List<Team> result, Throwable exception) {
                if (code != 200) {
                    return;
                }
                teams.clear();
                members.clear();
                for (Team team : result) {
                    teams.put(team.getId(), team);
                    fetchMembers(team.getId());
                }
            }
        });
    }

    void clear() {
        teams.clear();
        members.clear();
    }

    private void fetchMembers(final String tid) {
        NIMClient.getService(TeamService.class).queryMemberList(tid).setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
            @Override
            public void onResult(int code, List<TeamMember> result, Throwable exception) {
                if (code != 200) {
                    return;
                }
                Map<String, TeamMember> teamMembers = new HashMap<>();
                for (TeamMember member : result) {
                    teamMembers.put(member.getAccount(), member);
                }
                members.put(tid, teamMembers);
            }
        });
    }
}
