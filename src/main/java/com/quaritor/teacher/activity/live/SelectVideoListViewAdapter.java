/*
 * Backs a list whose rows each pair a ListLiveCourse name with an embedded GridView of that
 * entry's coursesList. Each time a row is bound, its courses are copied into a new list and a new
 * SelectVideoGridViewAdapter is set on the row's grid, which then handles the cell layout and
 * clicks.
 */
package com.quaritor.teacher.activity.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.ListLiveCourse;
import com.quaritor.android.net.modal.LiveCourse;

import java.util.ArrayList;
import java.util.List;

public class SelectVideoListViewAdapter extends BaseAdapter {
    private List<ListLiveCourse> list;
    private Context ctx;
    /**
     * Reassigned on every getView call, so between binds it holds only the courses of the row
     * bound most recently.
     */
    private List<LiveCourse> LiveCourselist=new ArrayList<>();
    public SelectVideoListViewAdapter(Context context, List<ListLiveCourse> list) {
        this.ctx = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ListLiveCourse getItem(int position) {
        return list.get(position);
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.select_video_listview_item, null, false);
            holder = new ViewHolder();
            holder.course_name = (TextView) convertView.findViewById(R.id.course_name);
            holder.content_gridview = (GridView) convertView.findViewById(R.id.content_gridview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ListLiveCourse listLiveCourse = getItem(position);
        holder.course_name.setText(listLiveCourse.name);
        // each row's grid needs its own list, otherwise all rows show the last bound row's courses
        LiveCourselist = new ArrayList<>();
        // addAll copies the element references into the new ArrayList, so later changes to
        // coursesList itself do not reach the grid's list.
        LiveCourselist.addAll(listLiveCourse.coursesList);
        // A fresh grid adapter replaces whatever adapter the recycled row's grid held, and the
        // holder keeps a reference to it.
        holder.gridViewAdapter=new SelectVideoGridViewAdapter(ctx,LiveCourselist);
        holder.content_gridview.setAdapter(holder.gridViewAdapter);
        return convertView;
    }

    class ViewHolder {
        TextView course_name;
        GridView content_gridview;
        SelectVideoGridViewAdapter gridViewAdapter;
    }
}
