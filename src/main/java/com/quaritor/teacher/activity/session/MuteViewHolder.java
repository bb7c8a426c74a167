/*
 * RecyclerView row for a team member. It inflates mute_item and binds the avatar and name from the
 * cached contact found by the member's account. A click passes both the User and the TeamMember to
 * an optional MuteItemListener.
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

public class MuteViewHolder extends RecyclerView.ViewHolder {

    private ImageView avatarImageView;
    private TextView userName;

    private MuteItemListener listener;

    public MuteViewHolder(ViewGroup parent, MuteItemListener listener) {
        // Inflates against the parent without attaching, so the parent's layout params apply while
        // RecyclerView adds the view itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.mute_item, parent, false));
        this.listener = listener;
        this.avatarImageView=(ImageView)itemView.findViewById(R.id.mute_item_avatar);
        this.userName=(TextView)itemView.findViewById(R.id.mute_item_userName);
    }

    public void bindViewHolder(final TeamMember member) {
        final User user = HttpCache.getInstance().getContact(member.getAccount());
        // Replaced on every bind so a recycled row reports the member bound most recently.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Clicks are ignored when no listener was given.
               if(listener != null) {
                   listener.onItemClick(user, member);
               }
            }
        });
        ImageUtils.showAvatar(avatarImageView.getContext(), user.getAvatar(), avatarImageView);
        userName.setText(user.name);
    }

    public interface MuteItemListener {
        void onItemClick(User user, TeamMember member);
    }
}
