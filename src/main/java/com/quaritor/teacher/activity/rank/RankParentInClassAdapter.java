/*
 * Backs an expandable list: each group is a class from a RankOfKindergartenList entry, and its
 * children are that class's Rank rows. Child rows show today, yesterday, week and total scores.
 * Each score cell is clickable and reports the user through RankParentInClassAdapterListener. A
 * child's displayed position is written back into Rank.rank while its row is bound, and that value
 * is the number passed to the listener.
 */
package com.quaritor.teacher.activity.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Rank;
import com.quaritor.android.net.modal.RankOfKindergartenList;

import java.util.List;

public class RankParentInClassAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LayoutInflater inflater;
	private boolean isMulit;
	private List<RankOfKindergartenList> classRanks;

	private ContactHeaderClick click;
	
	
	
	public RankParentInClassAdapterListener getListener() {
		return listener;
	}

	public void setListener(RankParentInClassAdapterListener listener) {
		this.listener = listener;
	}

	public RankParentInClassAdapterListener listener;
	/**
	 * Each callback receives the user's logicId, total score, name, grade name and the row's
	 * 1-based position in its class.
	 */
	public interface RankParentInClassAdapterListener{
		void onToday(int id, int score,String name,String className, int num);
		void onYeserday(int id, int score,String name,String className, int num);
		void onWeek(int id, int score,String name,String className, int num);
		void onCount(int id, int score,String name,String className, int num);
	}



	public RankParentInClassAdapter(Context context, List<RankOfKindergartenList> ranks,boolean mulit) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		classRanks = ranks;
		isMulit=mulit;
	}


	public ContactHeaderClick getClick() {
		return click;
	}

	public void setClick(ContactHeaderClick click) {
		this.click = click;
	}

	@Override
	public int getGroupCount() {
		return classRanks.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group's children are the entries of that class's list.
		return classRanks.get(groupPosition).list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return classRanks.get(groupPosition);
	}

	@Override
	public Rank getChild(int groupPosition, int childPosition) {
		return classRanks.get(groupPosition).list.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group and child ids are always 0, matching hasStableIds returning false.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		TextView tv = null;
		// The group row caches its title TextView as the view tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.rankparentinclass_item_group,
					null, false);
			tv = (TextView) convertView.findViewById(R.id.title_rank_text);
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		tv.setText(""+classRanks.get(groupPosition).ClassName);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
	    ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.rankparentinclass_item_child, null, false);
			holder = new ViewHolder();
			holder.today_score= (TextView) convertView.findViewById(R.id.today_score);
			holder.name = (TextView) convertView.findViewById(R.id.name_text);
			holder.first_img = (ImageView) convertView.findViewById(R.id.first_img);
			holder.yesterday_score= (TextView) convertView.findViewById(R.id.yesterday_score);
			holder.week_score= (TextView) convertView.findViewById(R.id.week_score);
			holder.count_score= (TextView) convertView.findViewById(R.id.count_score);
			// Click listeners are attached only once, when a row is inflated. They read the Rank
			// from the clicked view's tag rather than capturing a position, because recycled rows
			// are re-tagged on every bind below. If no listener is set, taps do nothing.
			holder.today_score.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Rank rank= (Rank) v.getTag();
					if (listener!=null){
						listener.onToday(rank.getUser().logicId,rank.getUser().score,rank.getUser().name,rank.getUser().getGrade().name,rank.rank);
					}
				}
			});
			holder.yesterday_score.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Rank rank= (Rank) v.getTag();
					if (listener!=null){
						listener.onYeserday(rank.getUser().logicId,rank.getUser().score,rank.getUser().name,rank.getUser().getGrade().name,rank.rank);
					}
				}
			});
			holder.week_score.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Rank rank= (Rank) v.getTag();
					if (listener!=null){
						listener.onWeek(rank.getUser().logicId,rank.getUser().score,rank.getUser().name,rank.getUser().getGrade().name,rank.rank);
					}
				}
			});
			holder.count_score.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Rank rank= (Rank) v.getTag();
					if (listener!=null){
						listener.onCount(rank.getUser().logicId,rank.getUser().score,rank.getUser().name,rank.getUser().getGrade().name,rank.rank);
					}
				}
			});

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Rank rank = classRanks.get(groupPosition).list.get(childPosition);
		// Position is derived from the child index. The third child gets rank 3 and label "3.",
		// and that number is later passed as num to the listener.
		rank.rank=childPosition+1;
		String rankText=(childPosition+1)+".";
		// The top row swaps its "1." label for four spaces and shows the first-place image. The
		// other rows hide the image with INVISIBLE, which keeps its space so names stay aligned.
		if (rankText.equals("1.")){
			rankText="    ";
			holder.first_img.setVisibility(View.VISIBLE);
		}else {
			holder.first_img.setVisibility(View.INVISIBLE);
		}
		holder.name.setText(rankText+rank.getUser().name);
		// All four score cells carry the same Rank, so each click handler finds the row's data.
		holder.today_score.setTag(rank);
		holder.yesterday_score.setTag(rank);
		holder.week_score.setTag(rank);
		holder.count_score.setTag(rank);
		holder.today_score.setText(""+rank.today);
		holder.yesterday_score.setText(""+rank.yesterday);
		holder.week_score.setText(""+rank.week);
		// The total column shows the user's overall score, not a per-period field of Rank.
		holder.count_score.setText(""+rank.getUser().score);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


	private class ViewHolder {
		TextView name;
		TextView className;
		TextView today_score;
		TextView yesterday_score;
		TextView week_score;
		TextView count_score;
		ImageView first_img;
	}
	
	public interface ContactHeaderClick {
	}

}
