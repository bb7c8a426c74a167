/*
 * Shows a teacher ranking list and opens a score-detail screen for the tapped teacher. findViews
 * builds the list, gives the adapter the shared ranks list, and asks the presenter for teacher
 * ranks half a second later. The presenter reports back through onSuccess, which refills ranks in
 * place and redraws. Each tap callback from the adapter starts ScoreDetail with the teacher's id,
 * score, rank number, name, class name, type "teacher", and a start and end date for the tapped
 * period.
 */
package com.quaritor.teacher.activity.rank;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.im.common.ui.listview.AutoRefreshListView;
import com.quaritor.android.net.modal.Rank;
import com.quaritor.android.net.modal.RankDetail;
import com.quaritor.android.net.modal.RankOfMaster;
import com.quaritor.android.ui.base.JMvpFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FragmentRankingOfTeacher extends JMvpFragment<rankPresenter> implements rankView {

	/**
	 * Filled only by onSuccess. It is the same list handed to the adapter in findViews, so it must
	 * be changed in place rather than reassigned.
	 */
	private List<Rank> ranks=new ArrayList<>();
	private kindergartenAdapter adapter;
	public FragmentRankingOfTeacher() {
	}

	@Override
	public void onSuccess(List<Rank> list) {
		// Clear before addAll so a repeated response replaces the rows instead of appending
		// duplicates. An empty response leaves the list empty.
		ranks.clear();
		ranks.addAll(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onFailed(String errorMessage) {

	}

	@Override
	public void onSuccessScoreDetail(List<RankDetail> list) {

	}

	@Override
	public void onSuccessRankOfMaster(RankOfMaster rankOfMaster) {

	}

	@Override
	public void onSuccessGetUserDeatil(Rank userDeatil) {

	}

	private SwipeRefreshLayout swipeRefreshLayout;
	private AutoRefreshListView listView;
	@Override
	protected void findViews() {
		showContentPage();
		swipeRefreshLayout=(SwipeRefreshLayout) getView().findViewById(R.id.rank_swipeRefresh);
		listView=(AutoRefreshListView) getView().findViewById(R.id.content_list);
		((TextView)getView().findViewById(R.id.title_rank_text)).setText("教师排名");
		adapter=new kindergartenAdapter(getActivity(),ranks,"teacher");
		listView.setAdapter(adapter);
		// The rank request runs 500 ms later, posted on the refresh layout's view, not directly
		// inside findViews.
		swipeRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				mvpPresenter.getRankOfTeacher();
			}
		},500);

		// The four callbacks send the same extras and differ only in the date range given to
		// ScoreDetail.
		adapter.setListener(new kindergartenAdapter.KindergartenListener() {
			@Override
			public void onToday(int id, int score, String name, String className, int num) {
				Intent intent = new Intent(getActivity(), ScoreDetail.class);
				// Today's score: start and end are both today's date.
				intent.putExtra("start",getNowData());
				intent.putExtra("end",getNowData());
				intent.putExtra("id",id);
				intent.putExtra("score",score);
				intent.putExtra("num",num);
				intent.putExtra("name",name);
				intent.putExtra("className",className);
				intent.putExtra("type","teacher");
				startActivity(intent);
			}

			@Override
			public void onYeserday(int id, int score, String name, String className, int num) {
				Intent intent = new Intent(getActivity(), ScoreDetail.class);
				// Yesterday's score: both bounds are the date one day back.
				intent.putExtra("start",getStartData(1));
				intent.putExtra("end",getStartData(1));
				intent.putExtra("id",id);
				intent.putExtra("score",score);
				intent.putExtra("num",num);
				intent.putExtra("name",name);
				intent.putExtra("className",className);
				intent.putExtra("type","teacher");
				startActivity(intent);
			}

			@Override
			public void onWeek(int id, int score, String name, String className, int num) {
				Intent intent = new Intent(getActivity(), ScoreDetail.class);
				// Week: start is seven days back and end is today. If today is day D, the range
				// runs from D-7 to D.
				intent.putExtra("start",getStartData(7));
				intent.putExtra("end",getNowData());
				intent.putExtra("id",id);
				intent.putExtra("score",score);
				intent.putExtra("num",num);
				intent.putExtra("name",name);
				intent.putExtra("className",className);
				intent.putExtra("type","teacher");
				startActivity(intent);
			}

			@Override
			public void onCount(int id, int score, String name, String className, int num) {
				Intent intent = new Intent(getActivity(), ScoreDetail.class);
				// Total: no start date is sent, only today's date as the end.
				intent.putExtra("start","");
				intent.putExtra("end",getNowData());
				intent.putExtra("id",id);
				intent.putExtra("score",score);
				intent.putExtra("num",num);
				intent.putExtra("name",name);
				intent.putExtra("className",className);
				intent.putExtra("type","teacher");
				startActivity(intent);
			}
		});

	}
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Subtracts day calendar days from the current time and formats the result as yyyy-MM-dd in
	 * the default time zone. Calendar rolls over month and year, so day=1 on a month's first day
	 * gives the previous month's last day.
	 */
	private String getStartData(int day){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());//设置日历时间
		c.add(Calendar.DATE,-day);//在日历的天数上减去指定天数
		Date date = c.getTime();
		return  df.format(date);
	}
	/**
	 * Today's date in the same yyyy-MM-dd form used by getStartData, so both bounds of a range
	 * match in format.
	 */
	private String getNowData(){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
		return  df.format(new Date());
	}

	@Override
	protected boolean HasOptionsMenu() {
		return false;
	}
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_country_rank;
	}

	@Override
	protected rankPresenter createPresenter() {
		return new rankPresenter(this);
	}
}
