/*
 * Adapts a list of users to person rows with name, distance and graduation-school text, reusing
 * row views through a view holder kept in each row's tag. The type string chosen at construction
 * decides whether the school line is shown.
 */
package com.quaritor.teacher.activity.near;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.User;

import java.util.List;

public class nearPersonAdapter extends BaseAdapter {

    private Context ctx;
    private List<User> nears;
    private String type;

    public nearPersonAdapter(Context context, List<User> nears, String type) {
        this.ctx = context;
        // Keeps the caller's list itself, so rows the caller adds show after notifyDataSetChanged.
        this.nears = nears;
        this.type = type;
    }

    @Override
    public int getCount() {
        return nears.size();
    }

    @Override
    public User getItem(int position) {
        return nears.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with no parent, so the item root's layout parameters are not taken from the
            // list.
            convertView = LayoutInflater.from(ctx).inflate(R.layout.near_person_list_item, null, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name_text);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);
            holder.bity_school = (TextView) convertView.findViewById(R.id.bity_school);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        User near = getItem(position);
        if (type.equals("teacher")) {
            holder.name.setText(near.name);
            holder.distance.setText(String.valueOf(near.getLocation().distance));
            // An empty biye_school shows a placeholder label; the field must not be null, since
            // length() is called on it.
            if (near.biye_school.length() == 0) {
                holder.bity_school.setText("毕业院校：未填写");
            } else {
                holder.bity_school.setText("毕业院校：" + near.biye_school);
            }
        } else {
            holder.name.setText(near.name);
            holder.distance.setText(String.valueOf(near.getLocation().distance));
            holder.bity_school.setVisibility(View.GONE);
        }

        // Runs for every row after both branches, so the distance text is filled but its view
        // stays hidden in either case.
        holder.distance.setVisibility(View.GONE);

        return convertView;
    }

    private class ViewHolder {
        private TextView name;
        private TextView distance;
        private TextView bity_school;
    }
}
