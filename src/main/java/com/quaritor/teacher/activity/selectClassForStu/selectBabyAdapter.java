/*
 * List adapter for Baby rows, each showing an avatar, a name and a radio button. The shared state
 * map records checked row positions and is read directly by the dialog's confirm button. Rows
 * reuse a ViewHolder stored in the view's tag.
 */
package com.quaritor.teacher.activity.selectClassForStu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Baby;
import com.quaritor.core.common.util.image.ImageUtils;

import java.util.HashMap;
import java.util.List;

public class selectBabyAdapter  extends BaseAdapter {
    private Context ctx;
    private List<Baby> babyList;

    public selectBabyAdapter(Context context, List<Baby> babyList) {
        this.ctx = context;
        this.babyList=babyList;
    }

    @Override
    public int getCount() {
        return this.babyList.size();
    }

    @Override
    public Baby getItem(int position) {
        return this.babyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    /**
     * Maps row position to checked flag. A false value marks a row that was cleared, and a missing
     * key marks a row never touched. The keys are positions, not baby ids, so entries stay in
     * place when the list is refilled.
     */
    HashMap<Integer,Boolean > state = new HashMap<>();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(this.ctx).inflate(R.layout.select_baby_item, null, false);
            holder = new ViewHolder();
            holder.stu_name = (TextView) convertView.findViewById(R.id.user_name);
            holder.user_title = (TextView) convertView.findViewById(R.id.user_title);
            holder.user_logo = (ImageView) convertView.findViewById(R.id.user_logo);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Looked up on every bind, for new and reused views alike, instead of being cached when
        // the holder is created.
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.selected);
        holder.radio_btn = (RadioButton) convertView.findViewById(R.id.radio_btn);
        Baby baby = this.getItem(position);
        holder.stu_name.setText(baby.name);
        ImageUtils.showAvatar(this.ctx,baby.getAvatar(),holder.user_logo);
        // The button shows this row's state before its listener is attached: a reused view's
        // listener belongs to another row, and binding is no choice of the user's.
        holder.radio_btn.setOnCheckedChangeListener(null);
        holder.radio_btn.setChecked(Boolean.TRUE.equals(state.get(position)));
        // A new listener is attached on each bind so that it captures this row's position.
        holder.radio_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // single choice: clear every other selection first
                for(Integer key : state.keySet()) {
                    // Overwriting values while iterating keySet is allowed because put on an
                    // existing key does not change the map's structure. Only the put after the
                    // loop can add a new key.
                    state.put(key,false);
                }
                state.put(position, isChecked);
            }
        });
        return convertView;
    }
    /**
     * Holds the views of one row. Only the three fields set at creation come from the tag; the
     * checkBox and radio_btn fields are looked up again on each bind.
     */
    private class ViewHolder{
        TextView stu_name;
        TextView user_title;
        ImageView user_logo;
        RadioButton radio_btn;
        CheckBox  checkBox;
    }
}
