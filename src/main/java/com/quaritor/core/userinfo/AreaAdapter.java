/*
 * Adapts a list of Area items to a spinner. Each row is a TextView inflated from spinner_item that
 * shows the area name and carries the area id as its tag. getIndex maps an area id back to a list
 * position, so a caller can preselect an entry.
 */
package com.quaritor.core.userinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaritor.android.core.R;
import com.quaritor.android.net.modal.Area;

import java.util.List;

public class AreaAdapter extends BaseAdapter {

    private List<Area> areas;
    Context context;

    public AreaAdapter(Context context, List<Area> areas) {

        this.areas = areas;
        this.context = context;
    }

    public int getCount() {
        return areas.size();
    }

    public Area getItem(int i) {
        return areas.get(i);
    }

    /**
     * Linear scan that returns 0 when nothing matches, so an unknown id selects the first item.
     * For example, ids [3, 7] with id 9 give 0, and an empty list also gives 0.
     */
    public int getIndex(int id) {
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i).id == id) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Every row reports id 0, so identify a row by its position or its tag.
     */
    public long getItemId(int i) {
        return 0;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        // Casting a null recycled view gives null, so a new view is inflated only when none is
        // passed in.
        TextView v = (TextView) view;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = (TextView) inflater.inflate(R.layout.spinner_item, viewGroup, false);
        }
        Area item = getItem(i);
        v.setText(item.name);
        v.setTag(item.id);
        return v;
    }

}
