/*
 * Renders LiveCourse entries as rows of the video_item_zz layout, showing teacher, title, theme, a
 * price label and a thumbnail. getView reuses a recycled row when it gets one and reaches the
 * child views through a ViewHolder kept in the row's tag, so findViewById runs only when a row is
 * first inflated.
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

import java.util.List;

public class ZZVideoListViewAdapter extends BaseAdapter {

	private Context ctx;
	private List<LiveCourse> list;
	
	public ZZVideoListViewAdapter(Context context,List<LiveCourse> list){
		this.ctx=context;
		this.list=list;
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
		// Every row reports id 0, so the item id never tells rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView==null){
			convertView=LayoutInflater.from(ctx).inflate(R.layout.video_item_zz,null,false);
			holder=new ViewHolder();
			holder.video_money=(TextView) convertView.findViewById(R.id.video_money);
			holder.video_title=(TextView) convertView.findViewById(R.id.video_title);
			holder.teacher_name=(TextView) convertView.findViewById(R.id.teacher_name);
			holder.video_pic=(ImageView) convertView.findViewById(R.id.video_pic);
			holder.video_des=(TextView) convertView.findViewById(R.id.video_des);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		LiveCourse liveCourse=getItem(position);

		holder.teacher_name.setText("讲师 " + liveCourse.teacher_name);// 讲师
		holder.video_title.setText(liveCourse.title);
		holder.video_des.setText(""+liveCourse.theme);
		// 设置价格
		if(TextUtils.isEmpty(liveCourse.money)){
			// Price label: null or empty gives a blank, exactly "0.00" gives 免费, and anything else
			// is prefixed, so "99.00" shows ￥99.00 and "0" shows ￥0.
			holder.video_money.setText("");
		}else if("0.00".equals(liveCourse.money)){
			holder.video_money.setText("免费");
		}else{
			holder.video_money.setText("￥" + liveCourse.money);
		}
		ImageUtils.showCourseLogo(ctx,
				liveCourse.image_thumb, holder.video_pic, R.drawable.no_pic_s);

		return convertView;
	}
	
	/**
	 * Holds one row's five child views; it is stored as the row's tag so recycled rows skip the
	 * lookups.
	 */
	class ViewHolder{
		TextView video_money,video_title,teacher_name,video_des;
		ImageView video_pic;
	}

}
