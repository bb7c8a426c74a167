/*
 * Binds Invite records to invite_item rows that hold an avatar, the sender's name, the message,
 * and accept and refuse buttons. Each row keeps a RecyclerView.ViewHolder subclass as its tag. The
 * bound Invite is stored as each button's tag, so click handlers attached once at row creation act
 * on the invite currently shown. Taps are forwarded by invite id to the listener the owner sets.
 */
package com.quaritor.teacher.activity.invite;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Invite;
import com.quaritor.core.common.util.image.ImageUtils;

import java.util.List;

/**
 * @encode: 邀请列表适配器
 */
public class InviteAdapter extends BaseAdapter {

    /**
     * Held by reference from the owner, which changes it and calls notifyDataSetChanged.
     */
    private List<Invite> invites;

    public InviteAdapter(List<Invite> invites) {
        this.invites = invites;
    }


    @Override
    public int getCount() {
        return invites.size();
    }

    @Override
    public Invite getItem(int i) {
        return invites.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i,  View view, ViewGroup viewGroup) {
        InviteViewHolder holder;
        // A holder is built only for a new row; recycled rows get theirs back from the tag. Either
        // way, bindView below refreshes the content and the button tags.
        if (view==null){
            holder = new InviteViewHolder(viewGroup);
            view = holder.itemView;
            view.setTag(holder);
        }else {
            holder = (InviteViewHolder) view.getTag();
        }
        holder.bindView(getItem(i));
        return view;
    }

    private class InviteViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarImage;
        TextView name, content;
        Button accept, refuse;

        public InviteViewHolder(ViewGroup parent) {
            // Inflates against the list as parent without attaching, so the row gets the parent's
            // layout params while the ListView adds the row itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.invite_item, parent, false));
            avatarImage = (ImageView) itemView.findViewById(R.id.item_invite_avatar);
            name = (TextView) itemView.findViewById(R.id.item_invite_name);
            content = (TextView) itemView.findViewById(R.id.item_invite_content);
            accept = (Button) itemView.findViewById(R.id.item_invite_accept);
            refuse = (Button) itemView.findViewById(R.id.item_invite_refuse);
            //同意邀请
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bindView sets this tag, so after recycling it holds the row's current
                    // invite.
                    Invite invite = (Invite) v.getTag();
                    // With no listener set, the tap is ignored.
                    if (listener != null) {
                        listener.passInvite(invite.id);
                    }
                }
            });
            //不同意邀请
            refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Invite invite = (Invite) v.getTag();
                    if (listener != null) {
                        listener.deleteInvite(invite.id);
                    }
                }
            });
        }

        public void bindView(Invite invite) {
            ImageUtils.showAvatar(itemView.getContext(), invite.userAvatar, avatarImage);
            name.setText(invite.fromUser().name);
            content.setText(invite.content);
            // These tags must be refreshed on every bind, because the click handlers read the
            // invite from them instead of capturing it.
            accept.setTag(invite);
            refuse.setTag(invite);
        }
    }

    /**
     * 监听器
     */

    public interface assessInviteAdapterListener {
        void passInvite(int id);

        void deleteInvite(int id);
    }

    public assessInviteAdapterListener listener;

    public assessInviteAdapterListener getListener() {
        return listener;
    }

    public void setListener(assessInviteAdapterListener listener) {
        this.listener = listener;
    }
}
