/*
 * One row showing a team member's avatar and name. The constructor inflates mute_item and clears
 * its description text once. Each bind looks up the member's User by account in HttpCache, fills
 * in the avatar and name, and sets a click handler that passes both the User and the TeamMember to
 * MemberItemListener.
 */
package com.quaritor.teacher.activity.session;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.User;
import com.quaritor.core.common.util.image.ImageUtils;
import com.netease.nimlib.sdk.team.model.TeamMember;

public class TeamMemberViewHolder extends RecyclerView.ViewHolder {
    private MemberItemListener listener;
    private TextView userName;
    private ImageView avatarImageView;

    public TeamMemberViewHolder(ViewGroup parent, MemberItemListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.mute_item, parent, false));
        this.listener = listener;
        TextView userDesc = (TextView) itemView.findViewById(R.id.mute_item_desc);
        // The description is cleared only here, and bindViewHolder never sets it.
        userDesc.setText("");
        avatarImageView = (ImageView) itemView.findViewById(R.id.mute_item_avatar);
        userName = (TextView) itemView.findViewById(R.id.mute_item_userName);
    }

    public void bindViewHolder(final TeamMember member) {
        // If the account is not in the cache, user is null. The avatar then gets a null URL, the
        // name is blank, and a click still reports a null user.
        final User user = HttpCache.getInstance().getContact(member.getAccount());

        // The click handler is replaced on every bind, so a recycled row always reports the member
        // it currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(user, member);
                }
            }
        });

        ImageUtils.showAvatar(avatarImageView.getContext(), user != null ? user.getAvatar() : null, avatarImageView);
        userName.setText(user != null ? user.name : "");
    }

    public interface MemberItemListener {
        void onItemClick(User user, TeamMember member);
    }
}
