/*
 * Feeds a ListView with Grade records, showing each class's name in the class_item row layout.
 * The list passed in is held by reference: the owning screen fills it and calls
 * notifyDataSetChanged. syllabusClassAdapter and selectClassAdapter are this same adapter under
 * the names their screens use.
 */
package com.quaritor.teacher.activity.grade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Grade;

import java.util.List;

public class classAdapter extends BaseAdapter {

    private Context ctx;
    private List<Grade> gradeList;

    public classAdapter(Context ctx, List<Grade> gradeList) {
        this.ctx = ctx;
        this.gradeList = gradeList;
    }

    @Override
    public int getCount() {
        return gradeList.size();
    }

    @Override
    public Grade getItem(int i) {
        return gradeList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return getItem(i).id;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.class_item, viewGroup, false);
            holder = new ViewHolder();
            holder.class_name = (TextView) view.findViewById(R.id.class_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.class_name.setText(getItem(i).name);
        return view;
    }

    private class ViewHolder {
        TextView class_name;
    }
}
