/*
 * Adapts a list of Area items for a spinner-style list. Each row shows the area name and carries
 * its id as the tag, getItemId returns that id, and getIndex maps an id back to a position.
 */
package com.quaritor.teacher.activity.userDetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Area;

import java.util.List;

public class selectAddressAdapter extends BaseAdapter {
    private List<Area> areas;
    Context context;

    public selectAddressAdapter(Context context, List<Area> areas) {
        this.areas = areas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Area getItem(int i) {
        return areas.get(i);
    }

    /**
     * Returns the first position whose id matches. A miss or an empty list also yields 0, which
     * looks the same as a match on the first item.
     */
    public int getIndex(int id){
        for(int i=0;i< areas.size();i++){
            if(areas.get(i).id == id){
                return i;
            }
        }
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return getItem(i).id;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.alertlog_spinner_item, viewGroup, false);
        }
        TextView tv = (TextView) view.findViewById(R.id.text1);
        Area area = getItem(i);
        tv.setText(area.name);
        // The tag holds the area id as a boxed Integer.
        tv.setTag(area.id);
        return tv;
    }
}
