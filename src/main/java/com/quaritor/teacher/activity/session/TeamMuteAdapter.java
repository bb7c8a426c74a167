/*
 * Binds muted TeamMembers to MuteViewHolder rows. It keeps its own copy of the loaded list so
 * single members can be removed in place.
 */
package com.quaritor.teacher.activity.session;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class TeamMuteAdapter extends RecyclerView.Adapter<MuteViewHolder> {
    private List<TeamMember> members;
    private MuteViewHolder.MuteItemListener listener;

    public TeamMuteAdapter(List<TeamMember> muteList, MuteViewHolder.MuteItemListener listener) {
        this.members = muteList;
        this.listener = listener;
    }

    @Override
    public MuteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MuteViewHolder(parent, listener);
    }

    @Override
    public void onBindViewHolder(MuteViewHolder holder, int position) {
        holder.bindViewHolder(members.get(position));
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * Copies the incoming list, so removeMember edits only the adapter's copy and leaves the
     * caller's list unchanged.
     */
    public void setMembers(List<TeamMember> muteList) {
        this.members = new ArrayList<>(muteList);
        notifyDataSetChanged();
    }

    /**
     * Removes by List.remove, which matches with equals. A member that is not present changes
     * nothing, but all rows are still redrawn.
     */
    public void removeMember(TeamMember member){
        this.members.remove(member);
        notifyDataSetChanged();
    }
}
