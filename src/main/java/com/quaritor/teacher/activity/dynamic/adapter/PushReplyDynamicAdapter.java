package com.quaritor.teacher.activity.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.ui.im.push.Unread;
import com.quaritor.core.common.util.image.ImageUtils;
import com.quaritor.utils.DateUtil;

import java.util.List;

public class PushReplyDynamicAdapter extends BaseAdapter {
    private Context context;
    private List<Unread> dynamicList;

    public PushReplyDynamicAdapter(Context context, List<Unread> dynamicList) {
        this.context = context;
        this.dynamicList = dynamicList;
    }

    @Override
    public int getCount() {
        return dynamicList.size();
    }

    @Override
    public Unread getItem(int position) {
        return dynamicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_push_reply_dynamic_adapter, parent, false);
            holder = new ViewHolder();
            holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.for_content = (TextView) convertView.findViewById(R.id.for_content);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.userlogo = (ImageView) convertView.findViewById(R.id.user_logo);
            holder.dynamicImage = (ImageView) convertView.findViewById(R.id.dynamic_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Unread dynamic = getItem(position);
        ImageUtils.showAvatar(context, dynamic.getAuthorAvatar(), holder.userlogo);
        holder.user_name.setText(dynamic.getAuthorName());
        holder.content.setText("" + dynamic.getContent());
        holder.for_content.setText("" + dynamic.getRelateContent());
        holder.time.setText("" + DateUtil.getDateByString(dynamic.getPublishTime()));
        if (dynamic.getImage().length() < 1) {
            holder.dynamicImage.setVisibility(View.INVISIBLE);
        } else {
            holder.dynamicImage.setVisibility(View.VISIBLE);
            ImageUtils.showAvatar(context, dynamic.getImage(), holder.dynamicImage);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView user_name, content, for_content, time;
        ImageView userlogo, dynamicImage;
    }
}
