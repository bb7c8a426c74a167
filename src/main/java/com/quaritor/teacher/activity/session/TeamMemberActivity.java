/*
 * Lists a team's members in a pull-to-refresh list and opens a member's detail page when one is
 * tapped. start() puts the team id in the "teamId" extra, which onCreate reads. About half a
 * second after setup the list starts a refresh, and its onRefresh asks the presenter for the
 * members. The presenter answers through onMemberLoaded, which ends the refresh state and replaces
 * the adapter's list. Load-more does nothing.
 */
package com.quaritor.teacher.activity.session;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.core.adapter.LineItemDecoration;
import com.quaritor.utils.UIHelper;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberActivity extends JMvpActivity<TeamMemberPresenter> implements TeamMemberView {

    private String teamId;
    private PullLoadMoreRecyclerView memberRecycler;
    private TeamMemberAdapter adapter;

    /**
     * Starts empty and is the list the adapter holds first. setMembers later swaps in the loaded
     * list instead of filling this one.
     */
    private List<TeamMember> members = new ArrayList<>();
    private TeamMemberViewHolder.MemberItemListener listener = new TeamMemberViewHolder.MemberItemListener() {
        @Override
        public void onItemClick(User user, TeamMember member) {
            // Opens the detail page from the member's tid and account only. The User argument is
            // not used here.
            UIHelper.showTeamMemberDetail(getContext(), member.getTid(), member.getAccount());
        }
    };

    @Override
    protected TeamMemberPresenter createPresenter() {
        return new TeamMemberPresenter(this);
    }

    public static void start(Context context, String teamId) {
        Intent intent = new Intent(context, TeamMemberActivity.class);
        intent.putExtra("teamId", teamId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_mute);
        showContentPage();

        teamId = getIntent().getStringExtra("teamId");

        memberRecycler = (PullLoadMoreRecyclerView) findViewById(R.id.team_mute_recycler);
        memberRecycler.setLinearLayout();
        memberRecycler.addItemDecoration(new LineItemDecoration(this, R.drawable.commonline));
        adapter = new TeamMemberAdapter(members, listener);
        memberRecycler.setPushRefreshEnable(false);
        memberRecycler.setAdapter(adapter);
        memberRecycler.setOnPullLoadMoreListener(pullLoadMoreListener);

        // Posted 500 ms after setup. setRefreshing(true) shows the refresh state before refresh()
        // calls onRefresh.
        memberRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                memberRecycler.setRefreshing(true);
                memberRecycler.refresh();
            }
        }, 500L);
    }

    private PullLoadMoreRecyclerView.PullLoadMoreListener pullLoadMoreListener = new PullLoadMoreRecyclerView.PullLoadMoreListener() {
        @Override
        public void onRefresh() {
            // Reads teamId at the moment the refresh fires, so onCreate must have set it first.
            getPresenter().getTeamMeberList(teamId);
        }

        @Override
        public void onLoadMore() {

        }
    };

    @Override
    public void onMemberLoaded(List<TeamMember> memberList) {
        // Ends the pull state, then hands the loaded list to the adapter, which redraws every row.
        memberRecycler.setPullLoadMoreCompleted();
        adapter.setMembers(memberList);
    }
}
