/*
 * Binds a list of TeamMember to rows built by TeamMemberViewHolder, giving every holder the same
 * click listener.
 */
package com.quaritor.teacher.activity.session;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public class TeamMemberAdapter extends RecyclerView.Adapter<TeamMemberViewHolder> {
    private List<TeamMember> members;
    private TeamMemberViewHolder.MemberItemListener listener;

    public TeamMemberAdapter(List<TeamMember> memberList, TeamMemberViewHolder.MemberItemListener listener) {
        this.members = memberList;
        this.listener = listener;
    }

    @Override
    public TeamMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TeamMemberViewHolder(parent, listener);
    }

    @Override
    public void onBindViewHolder(TeamMemberViewHolder holder, int position) {
        holder.bindViewHolder(getItem(position));
    }

    /**
     * Returns the element at the given position. As with List.get, any position outside 0 to size
     * minus 1 throws.
     */
    public TeamMember getItem(int position) {
        return members.get(position);
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * Keeps the caller's list itself rather than a copy, then redraws all rows. Any later change
     * the caller makes to that list appears on the next bind.
     */
    public void setMembers(List<TeamMember> members) {
        this.members = members;
        notifyDataSetChanged();
    }
}
