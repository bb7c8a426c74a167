/*
 * Binds LiveCourse items to rows of live_video_item and reuses inflated rows through a ViewHolder
 * stored in each row's tag. The list is the caller's own instance, so the caller changes it and
 * then calls notifyDataSetChanged. Each row shows the lecturer, title, date and thumbnail. is_stop
 * picks the live badge image, and the course type decides which badge and time fields are visible.
 */
package com.quaritor.teacher.activity.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.LiveCourse;
import com.quaritor.core.common.util.image.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveVideoListViewAdapter extends BaseAdapter {
    private Context ctx;
    /**
     * This is the list passed to the constructor, not a copy. getCount and getItem read it
     * directly.
     */
    private List<LiveCourse> list;
    private List<LiveCourse> LiveCourselist = new ArrayList<LiveCourse>();

    public LiveVideoListViewAdapter(Context ctx, List<LiveCourse> liveCourses) {
        this.ctx = ctx;
        this.list = liveCourses;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public LiveCourse getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder holder = null;
        // A row is inflated and its views are looked up once; recycled rows get their holder back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.live_video_item, null, false);
            holder = new ViewHolder();
            holder.video_time = (TextView) convertView.findViewById(R.id.video_time);
            holder.video_title = (TextView) convertView.findViewById(R.id.video_title);
            holder.teacher_name = (TextView) convertView.findViewById(R.id.teacher_name);
            holder.video_pic = (ImageView) convertView.findViewById(R.id.video_pic);
            holder.live_logo = (ImageView) convertView.findViewById(R.id.live_logo);
            holder.shengyu_time = (TextView) convertView.findViewById(R.id.shengyu_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LiveCourse c = getItem(i);
        holder.teacher_name.setText("讲师：" + c.teacher_name);
        holder.video_title.setText(c.title);
        holder.video_time.setText(c.date_str);

        // Only "1" and "0" set a badge image. Any other value leaves the drawable that a recycled
        // row already had.
        if (c.is_stop!=null) {
            if (c.is_stop.equals("1")) {
                holder.live_logo.setImageDrawable(ctx.getResources().getDrawable(R.drawable.zhibologo_over));
            }
            if (c.is_stop.equals("0")) {
                holder.live_logo.setImageDrawable(ctx.getResources().getDrawable(R.drawable.zhobologo));
            }
        }

        // Type 1 shows the badge and hides the remaining-time text while keeping its space. Type 2
        // hides the badge and shows left_date_str. Any other type hides the badge and the date,
        // and hides the remaining time while keeping its space.
        if (c.type == 1) {
            holder.live_logo.setVisibility(View.VISIBLE);
            holder.shengyu_time.setVisibility(View.INVISIBLE);
            holder.video_time.setVisibility(View.VISIBLE);

        } else if (c.type == 2) {
            holder.live_logo.setVisibility(View.GONE);
            holder.shengyu_time.setVisibility(View.VISIBLE);
            holder.shengyu_time.setText(c.left_date_str);
            holder.video_time.setVisibility(View.VISIBLE);
        } else {
            holder.live_logo.setVisibility(View.GONE);
            holder.shengyu_time.setVisibility(View.INVISIBLE);
            holder.video_time.setVisibility(View.GONE);
        }

        // no_pic_y is passed as the placeholder drawable for the thumbnail.
        ImageUtils.showCourseLogo(ctx, c.image_thumb, holder.video_pic, R.drawable.no_pic_y);

        return convertView;
    }

    /**
     * Caches the row's child views so getView does not search for them on every bind.
     */
    class ViewHolder {
        TextView video_time;
        TextView video_title;
        TextView teacher_name;
        TextView shengyu_time;
        ImageView video_pic;
        ImageView live_logo;
    }

}
