/*
 * Adapter for ranked User rows. With no offset it decorates the top three positions with images;
 * with an offset it numbers every row continuously after entries shown elsewhere. Each row shows a
 * name, a grade name, a count suffixed with 朵 and a rank. Four regions of the row share one click
 * listener, which reads the User stored in the tapped view's tag and reports its logicId to the
 * registered adapterListener. Rows are recycled through a holder kept in the row tag, and the
 * constructor's list is read live.
 */
package com.quaritor.teacher.activity.rank;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.User;

import java.util.List;

public class FlowerRankAdapter extends BaseAdapter {
    private List<User> users;
    private Context ctx;
    public adapterListener listener;
    /**
     * Counts the entries ranked before this list. At 0, rows 0 to 2 get images; any other value
     * shows plain rank numbers starting at offsetNum + 1.
     */
    private int offsetNum=0;

    public FlowerRankAdapter(Context ctx, List<User> users) {
        this.ctx = ctx;
        this.users = users;
    }

    public FlowerRankAdapter(Context ctx, List<User> users, int offsetNum) {
        this.ctx = ctx;
        this.users = users;
        this.offsetNum=offsetNum;
    }

    public adapterListener getListener() {
        return listener;
    }

    public void setListener(adapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public User getItem(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public interface adapterListener {
        void onClick(int logicId);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FlowerRankHolder holder;
        // Click listeners are attached only when a row is inflated, and recycled rows keep them.
        // The currently bound user reaches the handler through the tags that bindView resets on
        // every bind.
        if (view == null) {
            holder = new FlowerRankHolder(viewGroup);
            view = holder.itemView;
            view.setTag(holder);
            holder.flower_num_view.setOnClickListener(onClicklistener);
            holder.flower_class_view.setOnClickListener(onClicklistener);
            holder.flower_name_view.setOnClickListener(onClicklistener);
            holder.flower_rank_view.setOnClickListener(onClicklistener);
        } else {
            holder = (FlowerRankHolder) view.getTag();
        }

        holder.bindView(getItem(i), i);
        return view;
    }

    View.OnClickListener onClicklistener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Reads the User that bindView placed on the tapped region. With no listener
            // registered, the tap does nothing.
            User user = (User) view.getTag();
            if (listener != null) {
                listener.onClick(user.logicId);
            }

        }
    };

    /**
     * Field initializers run after the super constructor call, so itemView is already the inflated
     * flower_rank_item row when these lookups execute.
     */
    private class FlowerRankHolder extends RecyclerView.ViewHolder {
        private TextView name_text = (TextView) itemView.findViewById(R.id.name_text);
        private TextView flower_num = (TextView) itemView.findViewById(R.id.flower_num);
        private TextView flower_rank = (TextView) itemView.findViewById(R.id.flower_rank);
        private TextView class_name = (TextView) itemView.findViewById(R.id.class_name);

        private ImageView image_gold = (ImageView) itemView.findViewById(R.id.image_gold);
        private ImageView image_ilver = (ImageView) itemView.findViewById(R.id.image_ilver);
        private ImageView image_copper = (ImageView) itemView.findViewById(R.id.image_copper);

        private View flower_num_view = itemView.findViewById(R.id.flower_num_view);
        private View flower_class_view = itemView.findViewById(R.id.flower_class_view);
        private View flower_name_view = itemView.findViewById(R.id.flower_name_view);
        private View flower_rank_view = itemView.findViewById(R.id.flower_rank_view);

        public FlowerRankHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.flower_rank_item, parent, false));
        }

        public void bindView(User user, int i) {
            name_text.setText(user.name);
            // getGrade() must return a non-null object here, otherwise reading its name throws
            // during binding.
            class_name.setText(user.getGrade().name);
            flower_num.setTag(user);
            flower_num.setText(user.count + "朵");

            // Tags are rewritten on every bind, so a recycled row reports the user now at its
            // position rather than the one it was created for.
            flower_num_view.setTag(user);
            flower_class_view.setTag(user);
            flower_name_view.setTag(user);
            flower_rank_view.setTag(user);
            /**
             * 宝宝红花排行榜第四名开始排
             */
            if (offsetNum==0){
                // With no offset, index 0 shows image_gold, 1 shows image_ilver and 2 shows
                // image_copper, each hiding the rank text. Index 3 onward shows the rank text
                // instead.
                if (i == 0) {
                    image_gold.setVisibility(View.VISIBLE);
                    image_ilver.setVisibility(View.GONE);
                    image_copper.setVisibility(View.GONE);
                    flower_rank.setVisibility(View.GONE);
                    flower_num.setTextColor(ctx.getResources().getColor(R.color.flower_num_one));
                } else if (i == 1) {
                    image_gold.setVisibility(View.GONE);
                    image_ilver.setVisibility(View.VISIBLE);
                    image_copper.setVisibility(View.GONE);
                    flower_rank.setVisibility(View.GONE);
                    flower_num.setTextColor(ctx.getResources().getColor(R.color.flower_num_two));
                } else if (i == 2) {
                    image_gold.setVisibility(View.GONE);
                    image_ilver.setVisibility(View.GONE);
                    image_copper.setVisibility(View.VISIBLE);
                    flower_rank.setVisibility(View.GONE);
                    flower_num.setTextColor(ctx.getResources().getColor(R.color.flower_num_three));
                } else {
                    image_gold.setVisibility(View.GONE);
                    image_ilver.setVisibility(View.GONE);
                    image_copper.setVisibility(View.GONE);
                    flower_rank.setVisibility(View.VISIBLE);
                }
            }else {
                // With an offset, every row shows its rank text.
                flower_rank.setVisibility(View.VISIBLE);
            }

            // The rank shown is offsetNum + i + 1. With offset 3, index 0 shows "4"; with offset
            // 0, index 4 shows "5".
            flower_rank.setText((offsetNum+i + 1) + "");

        }


    }
}
