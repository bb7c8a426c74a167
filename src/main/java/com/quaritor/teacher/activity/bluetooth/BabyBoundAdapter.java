/*
 * ListView adapter over a list shared with BabyBoundActivity. Each row comes from baby_bound_item
 * and shows the baby's name, a bound or unbound label and the matching action text. A
 * RecyclerView.ViewHolder subclass serves as a plain holder kept in each row's tag, so inflation
 * and view lookups happen once per row view.
 */
package com.quaritor.teacher.activity.bluetooth;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Baby;

import java.util.List;

public class BabyBoundAdapter extends BaseAdapter {
    private List<Baby> babyList;

    public BabyBoundAdapter(List<Baby> babyList) {
        this.babyList = babyList;
    }

    @Override
    public int getCount() {
        return babyList.size();
    }

    @Override
    public Baby getItem(int position) {
        return babyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers rely on the position and getItem instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BoundViewHolder holder;
        if (convertView == null) {
            holder = new BoundViewHolder(parent);
            convertView = holder.itemView;
            // Keeping the holder in the tag lets recycled views skip findViewById on later getView
            // calls.
            convertView.setTag(holder);
        } else {
            holder = (BoundViewHolder) convertView.getTag();
        }
        holder.bindView(getItem(position));
        return convertView;
    }

    /**
     * Extends RecyclerView.ViewHolder only for its itemView field; it is used here only as a
     * ListView row holder.
     */
    private class BoundViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView state;
        private TextView action;

        public BoundViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.baby_bound_item, parent, false));
            name = (TextView) itemView.findViewById(R.id.item_baby_bound_name);
            state = (TextView) itemView.findViewById(R.id.item_baby_bound_state);
            action = (TextView) itemView.findViewById(R.id.item_baby_bound_state_action);
        }

        public void bindView(Baby baby) {
            name.setText(baby.name);
            // isHasCard sets both labels. With a card, the row reads as bound and offers
            // unbinding; without one, it reads as unbound and offers binding.
            if (baby.isHasCard()) {
                state.setText("(已绑定)");
                action.setText("解除绑定");
            } else {
                state.setText("(未绑定)");
                action.setText("绑定");
            }
        }
    }
}
