/*
 * Lists one row per RedFlower with the teacher's name and flower count, read straight from the
 * list it was given. The owner changes that list in place and calls notifyDataSetChanged; rows
 * reuse their views through a ViewHolder kept in the view tag.
 */
package com.quaritor.teacher.activity.flower;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.RedFlower;

import java.util.List;

/**
 * Class：教师红花日查看详情
 */
public class TeacherCountAdapter extends BaseAdapter {

    private Context ctx;
    /**
     * Held by reference, so getCount and getItem follow the owner's changes to this list.
     */
    private List<RedFlower> redFlowerList;

    public TeacherCountAdapter(Context context, List<RedFlower> redFlowerList) {
        this.ctx = context;
        this.redFlowerList = redFlowerList;
    }

    @Override
    public int getCount() {
        return redFlowerList.size();
    }

    @Override
    public RedFlower getItem(int position) {
        return redFlowerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.teacher_count_item, null, false);
            holder = new ViewHolder();
            holder.teacher_name = (TextView) convertView.findViewById(R.id.teacher_name);
            holder.flower_count = (TextView) convertView.findViewById(R.id.flower_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RedFlower redFlower = getItem(position);

        holder.teacher_name.setText(redFlower.name);
        // Concatenating with "" passes text, so setText does not treat the count as a resource id.
        holder.flower_count.setText("" + redFlower.flower_count);

        return convertView;
    }

    private class ViewHolder {
        TextView teacher_name;
        TextView flower_count;
    }
}
