/*
 * Rows of the course categories on ClassifyActivity: each LiveClassify's name. The list is the
 * screen's own, refilled in place before notifyDataSetChanged.
 */
package com.quaritor.teacher.activity.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.LiveClassify;

import java.util.List;

/**
 * getView inflates live_classify_item only when there is no row to recycle and keeps the row's
 * name TextView in a ViewHolder stored as the view's tag, so scrolling rebinds only the text.
 * Positions index straight into the list, so a position must be below the list's current size.
 */
public class LiveClassifyAdapter extends BaseAdapter {

    private Context ctx;
    private List<LiveClassify> list;

    public LiveClassifyAdapter(Context ctx, List<LiveClassify> list) {
        this.ctx = ctx;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public LiveClassify getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the category's own id, so the id argument of a click listener identifies
        // the category directly.
        return getItem(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so a new one is inflated and tagged
        // with a holder. Otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.live_classify_item, parent, false);
            holder = new ViewHolder();
            holder.classify_name = (TextView) convertView.findViewById(R.id.classify_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.classify_name.setText(getItem(position).name);
        return convertView;
    }

    class ViewHolder {
        TextView classify_name;
    }
}
