/*
 * Binds a list of Baby records to list rows, showing each child's name, avatar and a star icon.
 * The list is the owner's own object, so the owner changes it and calls notifyDataSetChanged to
 * redraw. Rows are recycled: each inflated row keeps its child views in a ViewHolder stored as the
 * row's tag.
 */
package com.quaritor.teacher.activity.todayStar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Baby;
import com.quaritor.core.common.util.image.ImageUtils;

import java.util.List;

public class settingBabyAdapter extends BaseAdapter {

	private Context ctx;
	private List<Baby> babyList;

	public settingBabyAdapter(Context ctx, List<Baby> babyList) {
		this.ctx = ctx;
		this.babyList = babyList;
	}

	@Override
	public int getCount() {
		return babyList.size();
	}

	@Override
	public Baby getItem(int position) {
		return babyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so click handlers must read the item itself rather than rely on
		// the id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up child views only when no recycled row is offered; a recycled row
		// already carries its holder in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.setting_star_item, null, false);
			holder = new ViewHolder();
			holder.baby_name = (TextView) convertView
					.findViewById(R.id.baby_name);
			holder.star_state = (ImageView) convertView
					.findViewById(R.id.star_state);
			holder.user_logo = (ImageView) convertView
					.findViewById(R.id.user_logo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Baby baby = getItem(position);

		holder.baby_name.setText(baby.name);
		ImageUtils.showAvatar(ctx, baby.getAvatar(), holder.user_logo);
		 // Only the exact value "select" draws the filled star; any other value draws the empty
		 // one.
		 if (baby.getArtAvatar().equals("select")) {
			 holder.star_state.setImageResource(R.drawable.checkstar);
		 } else {
		 holder.star_state.setImageResource(R.drawable.unstar);
		 }

		return convertView;
	}

	private class ViewHolder {
		TextView baby_name;
		ImageView user_logo;
		ImageView star_state;

	}

}
