/*
 * Feeds a ListView with Baby records, showing each record's name in the class_item row layout. The
 * list passed in is held by reference, so the owner changes it and calls notifyDataSetChanged to
 * refresh the rows.
 */
package com.quaritor.teacher.activity.grade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Baby;

import java.util.List;

public class babyAdapter extends BaseAdapter {

    private Context ctx;
    /**
     * The owning activity shares this list and appends to it. getCount calls size on it directly,
     * so it must not be null.
     */
    private List<Baby> babyList;

    public babyAdapter(Context ctx, List<Baby> babyList) {
        this.ctx = ctx;
        this.babyList = babyList;
    }

    @Override
    public int getCount() {
        return babyList.size();
    }

    @Override
    public Baby getItem(int i) {
        return babyList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        // Rows are recycled. A row is inflated and its holder stored as the tag only when no view
        // is passed in; otherwise the holder is read back from the tag set here.
        if (view == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.class_item, null, false);
            holder = new ViewHolder();
            holder.class_name = (TextView) view.findViewById(R.id.class_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Baby baby = getItem(i);
        holder.class_name.setText(baby.name);
        return view;
    }

    private class ViewHolder {
        TextView class_name;
    }
}
