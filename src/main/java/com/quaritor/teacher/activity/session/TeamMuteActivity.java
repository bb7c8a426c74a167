/*
 * Lists a team's muted members and lets the user lift a mute after confirming it. start() puts the
 * team id in the "teamId" extra. onCreate builds a pull-to-refresh list and, after 500 ms, starts
 * a refresh whose onRefresh asks TeamMutePresenter for the muted members. Tapping a row opens an
 * OK/Cancel dialog. OK calls muteUser, and on success the presenter calls onMuteRemoved, which
 * drops that member from the adapter without reloading the list.
 */
package com.quaritor.teacher.activity.session;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quaritor.android.R;
import com.quaritor.android.im.common.ui.dialog.EasyAlertDialogHelper;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.core.adapter.LineItemDecoration;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TeamMuteActivity extends JMvpActivity<TeamMutePresenter> implements TeamMuteView {

    private String teamId;
    private PullLoadMoreRecyclerView muteRecycler;
    private TeamMuteAdapter adapter;

    /**
     * The empty starting list for the adapter. The adapter's setMembers later replaces it with a
     * copy of the loaded list.
     */
    private List<TeamMember> members = new ArrayList<>();
    /**
     * Cancel does nothing. OK hands teamId, the tapped row's User and its TeamMember to the
     * presenter, and that same TeamMember object later comes back through onMuteRemoved.
     */
    private MuteViewHolder.MuteItemListener listener = new MuteViewHolder.MuteItemListener() {
        @Override
        public void onItemClick(final User user, final TeamMember mute) {
            EasyAlertDialogHelper.createOkCancelDiolag(getContext(), null, "是否解除禁言", true,
                    new EasyAlertDialogHelper.OnDialogActionListener() {
                        @Override
                        public void doCancelAction() {
                        }

                        @Override
                        public void doOkAction() {
                            getPresenter().muteUser(teamId, user, mute);
                        }
                    }).show();
        }
    };

    public static void start(Context context, String teamId) {
        Intent intent = new Intent(context, TeamMuteActivity.class);
        intent.putExtra("teamId", teamId);
        context.startActivity(intent);
    }

    @Override
    protected TeamMutePresenter createPresenter() {
        return new TeamMutePresenter(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_mute);
        showContentPage();

        teamId = getIntent().getStringExtra("teamId");

        muteRecycler = (PullLoadMoreRecyclerView) findViewById(R.id.team_mute_recycler);
        muteRecycler.setLinearLayout();
        muteRecycler.addItemDecoration(new LineItemDecoration(this, R.drawable.commonline));
        adapter = new TeamMuteAdapter(members, listener);
        muteRecycler.setPushRefreshEnable(false);
        muteRecycler.setAdapter(adapter);
        muteRecycler.setOnPullLoadMoreListener(pullLoadMoreListener);

        // After 500 ms, setRefreshing(true) shows the refresh state, and refresh() then calls
        // onRefresh below.
        muteRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                muteRecycler.setRefreshing(true);
                muteRecycler.refresh();
            }
        }, 500L);
    }

    private PullLoadMoreRecyclerView.PullLoadMoreListener pullLoadMoreListener = new PullLoadMoreRecyclerView.PullLoadMoreListener() {
        @Override
        public void onRefresh() {
            // The presenter reads the mute list synchronously and calls onMuteLoaded before this
            // method returns.
            getPresenter().getTeamMuteList(teamId);
        }

        @Override
        public void onLoadMore() {

        }
    };

    @Override
    public void onMuteLoaded(List<TeamMember> mutes) {
        // Ends the pull state, then replaces the adapter's contents with the loaded list.
        muteRecycler.setPullLoadMoreCompleted();
        adapter.setMembers(mutes);
    }

    @Override
    public void onMuteRemoved(TeamMember member) {
        // Removes the TeamMember object captured from the tapped row. The adapter's copied list
        // holds the same element references, so the object is matched in the adapter's own list.
        adapter.removeMember(member);
    }
}
