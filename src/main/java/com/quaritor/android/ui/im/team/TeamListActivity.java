/*
 * "班级群": the group chats (one per class) of the logged-in account, from TeamService, each row
 * the class name and its member count. Tapping a row opens that team's chat.
 */
package com.quaritor.android.ui.im.team;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quaritor.android.framework.R;
import com.quaritor.android.im.NimUIKit;
import com.quaritor.android.ui.ToastUtils;
import com.quaritor.android.ui.base.JActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its pages through JActivity's showEmptyPage and showContentPage; the list stays empty
 * until the TeamService query answers.
 */
public class TeamListActivity extends JActivity {

    /**
     * teams and rows are kept in step, so row i describes teams.get(i) and a tapped list position
     * indexes straight into teams.
     */
    private final List<Team> teams = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, TeamListActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_list);
        setTitle("班级群");

        ListView listView = (ListView) findViewById(R.id.team_list);
        // The adapter wraps rows itself, so rows is filled in place and notifyDataSetChanged tells
        // the list it changed.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position works as an index into teams only because teams and rows are cleared
                // and filled together below.
                NimUIKit.startTeamSession(getContext(), teams.get(position).getId());
            }
        });

        NIMClient.getService(TeamService.class).queryTeamList().setCallback(new RequestCallbackWrapper<List<Team>>() {
            @Override
            public void onResult(int code, List<Team> result, Throwable exception) {
                // Any code but 200 counts as a failure: a toast, the empty page, and the earlier
                // lists left as they were.
                if (code != 200) {
                    ToastUtils.showShort(getContext(), "获取班级群失败");
                    showEmptyPage();
                    return;
                }
                // Both lists are cleared first so a later answer replaces the rows rather than
                // appending to them; a team of 25 members gives its name followed by "（25人）".
                teams.clear();
                rows.clear();
                for (Team team : result) {
                    teams.add(team);
                    rows.add(team.getName() + "（" + team.getMemberCount() + "人）");
                }
                adapter.notifyDataSetChanged();
                // An account in no team gets the empty page rather than a blank list.
                if (teams.isEmpty()) {
                    showEmptyPage();
                } else {
                    showContentPage();
                }
            }
        });
    }
}
