package com.quaritor.teacher.activity.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Area;

import java.util.List;

public class DynamicTypeAdapter extends BaseAdapter {
    Context context;
    private List<Area> areas;

    public DynamicTypeAdapter(Context context, List<Area> areas) {
        this.areas = areas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Area getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dynamic_type_item, parent, false);
        }
        textView = (TextView) convertView;
        Area area = getItem(position);
        textView.setText(area.name);
        textView.setTag(area.id);
        return textView;
    }
}
