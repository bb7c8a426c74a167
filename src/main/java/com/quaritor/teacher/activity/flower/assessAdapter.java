/*
 * Binds a list of Assess records to list rows, each showing a type icon, the date string and the
 * comment text. The list is held by reference, so callers add to or clear it and then call
 * notifyDataSetChanged to redraw. Row views are reused through a ViewHolder kept in the view's
 * tag.
 */
package com.quaritor.teacher.activity.flower;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Assess;

import java.util.List;

public class assessAdapter extends BaseAdapter {

    private List<Assess> assessList;
    private Context ctx;
    public assessAdapter(Context context,List<Assess> assessList){
        this.ctx = context;
        this.assessList =assessList;
    }
    @Override
    public int getCount() {
        return assessList.size();
    }

    @Override
    public Assess getItem(int i) {
        return assessList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so callers read the clicked record by position through getItem
        // instead.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if(view ==null){
            view     = LayoutInflater.from(ctx).inflate(R.layout.assess_item,null,false);
            holder = new ViewHolder();
            holder.time_text                   = (TextView) view.findViewById(R.id.time_text);
            holder.content_text                = (TextView) view.findViewById(R.id.content_text);
            holder.typeImage             = (ImageView)view.findViewById(R.id.item_assess_type);

            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        final Assess item =getItem(i);
        // Type 0 gets the month icon; any other value, such as 1, gets the semester icon.
        holder.typeImage.setImageResource(item.type ==0?R.mipmap.ic_month:R.mipmap.ic_semester);
        holder.time_text.setText(item.dateString);
        holder.content_text.setText(item.comment);

        return view;
    }

    private class ViewHolder{
        TextView time_text;
        TextView content_text;
        ImageView typeImage;
    }
}
