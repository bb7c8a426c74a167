/*
 * Turns a list of School objects into list rows. Each row's inflated layout and text views are
 * reused through a holder stored as the view tag. Each row shows only the school name, because the
 * distance and bity_school labels are hidden on every bind.
 */
package com.quaritor.teacher.activity.near;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.School;

import java.util.List;

public class nearSchoolAdapter extends BaseAdapter {
    private Context ctx;
    /**
     * Held by reference and read directly by getCount and getItem, so it must be non-null, and
     * changes appear only after the adapter is notified.
     */
    private List<School> nears;
    private  String type;

    public nearSchoolAdapter(Context ctx, List<School> nears,  String type) {
        this.ctx = ctx;
        this.nears = nears;
        this.type = type;
    }
    @Override
    public int getCount() {
        return nears.size();
    }

    @Override
    public School getItem(int position) {
        return nears.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The layout is inflated and the three text views looked up only for a fresh row; a
        // recycled row takes its holder back from the tag, so every row must use the same layout.
        if (convertView == null){
            convertView = LayoutInflater.from(ctx).inflate(R.layout.near_person_list_item,null,false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name_text);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);
            holder.bity_school = (TextView) convertView.findViewById(R.id.bity_school);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        School near = getItem(position);
        holder.name.setText(near.name);
        // The distance text is filled in and then hidden together with bity_school on every bind,
        // so a recycled row never brings back a visible label from an earlier position.
        holder.distance.setText(String.valueOf(near.getLocation().distance));
        holder.bity_school.setVisibility(View.GONE);
        holder.distance.setVisibility(View.GONE);
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView distance;
        TextView bity_school;
    }
}
