/*
 * Binds a list of LiveCourse items to rows of the video_item layout. The constructor keeps the
 * caller's list reference rather than a copy, so callers add items to that same list and then call
 * notifyDataSetChanged. getView recycles rows through a ViewHolder stored in the view's tag and
 * fills in price, title, theme, lecturer and thumbnail from each course.
 */
package com.quaritor.teacher.activity.live;

import android.content.Context;
import android.text.TextUtils;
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

public class VideoListViewAdapter extends BaseAdapter {


    private Context ctx;
    private List<LiveCourse> list;
    private List<LiveCourse> LiveCourselist = new ArrayList<>();

    public VideoListViewAdapter(Context ctx, List<LiveCourse> list) {
        super();
        this.ctx = ctx;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public LiveCourse getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.video_item, null, false);
            holder = new ViewHolder();
            holder.video_money = (TextView) view.findViewById(R.id.video_money);
            holder.video_num = (TextView) view.findViewById(R.id.video_num);
            holder.video_title = (TextView) view.findViewById(R.id.video_title);
            holder.teacher_name = (TextView) view.findViewById(R.id.teacher_name);
            holder.video_pic = (ImageView) view.findViewById(R.id.video_pic);
            holder.video_des = (TextView) view.findViewById(R.id.video_des);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        LiveCourse bean = getItem(position);
        holder.teacher_name.setText("讲师 " + bean.teacher_name);
        holder.video_title.setText(bean.title);
        holder.video_des.setText(bean.theme+"");
        // Price text has three cases. Empty or null money shows nothing, and the exact string
        // "0.00" shows the free label. Anything else gets the currency prefix, e.g. "19.90"
        // becomes "￥19.90". Only "0.00" counts as free: "0" or "0.0" take the third branch.
        if (TextUtils.isEmpty(bean.money)){
            holder.video_money.setText("");
        }else if ("0.00".equals(bean.money)){
            holder.video_money.setText("免费");
        }else {
            holder.video_money.setText("￥" + bean.money);
        }
        // The play count is still set but hidden. INVISIBLE keeps its space in the row layout,
        // unlike GONE.
        holder.video_num.setVisibility(View.INVISIBLE);
        holder.video_num.setText(bean.play_times);
        ImageUtils.showCourseLogo(ctx, bean.image_thumb, holder.video_pic, R.drawable.no_pic_s);//加载图片
        return view;
    }

    class ViewHolder {
        TextView video_money;
        TextView video_num;
        TextView video_title;
        TextView teacher_name;
        ImageView video_pic;
        TextView video_des;
    }

}
