/*
 * Lets the user pick one child of their class as the day's star. On creation it loads the class's
 * children through the presenter and marks the child already stored in HttpCache under today's
 * date. Tapping a row sends that child's id to the server. Only when the server reports success
 * does onSettingStar update the cache and redraw the star icons. The tapped child is kept in
 * selectBaby between the click and that callback.
 */
package com.quaritor.teacher.activity.todayStar;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaritor.android.R;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.Baby;
import com.quaritor.android.net.modal.DateTime;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.utils.DateUtil;
import com.quaritor.utils.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class settingTodayStarActivity extends
		JMvpActivity<todayStarPresenter> implements todayStarView{
	private ListView listView;
	private settingBabyAdapter adapter;
	private List<Baby> babyList = new ArrayList<Baby>();
	/**
	 * Maps a date string from DateUtil.getTodayDate to the child chosen for that day; onCreate
	 * replaces this empty map with the cached one.
	 */
	private HashMap<String,Baby> cacheMap = new HashMap<String, Baby>();
	/**
	 * Set by the row click and read in onSettingStar, so that callback assumes a click came first.
	 */
	private Baby selectBaby;
	@Override
	protected todayStarPresenter createPresenter() {
		return new todayStarPresenter(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_today_star);
		showContentPage();
		listView = (ListView) findViewById(R.id.listView);
		// The adapter shares babyList, so adding to or editing this list and then notifying the
		// adapter is enough to redraw.
		adapter = new settingBabyAdapter(getContext(), babyList);
		listView.setAdapter(adapter);

		cacheMap = HttpCache.getInstance().getSettingTodayStar();
		int classId = HttpCache.getInstance().getLoginUser().getGrade().id;
		getPresenter().getClassBaby(classId);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectBaby = (Baby) parent.getAdapter().getItem(position);
				getPresenter().settingStar(selectBaby.id);
			}
		});

	}

	@Override
	public void onSuccess(DateTime dateTime) {

	}
	@Override
	public void onFailed(String errorMessage) {
		UIHelper.ToastMessage(getContext(),errorMessage);
	}
	@Override
	public void onSuccessGetStar(String date, User user) {

	}

	@Override
	public void onSettingStar() {
		//设置成功，需要更新缓存
		selectBaby.setArtAvatar("select");
		// Putting under today's key replaces any earlier choice for the same day, so each date
		// holds one child.
		cacheMap.put(DateUtil.getTodayDate(),selectBaby);
		HttpCache.getInstance().setSettingTodayStar(cacheMap);
		//刷新界面
		for(int i = 0;i < babyList.size();i++){
			if(babyList.get(i).id == selectBaby.id){
				babyList.get(i).setArtAvatar("select");
			}else{
				babyList.get(i).setArtAvatar("");
			}
		}
		adapter.notifyDataSetChanged();
		UIHelper.ToastMessage(getContext(),"明日之星设置成功");
	}

	@Override
	public void onSuccessGetBaby(List<Baby> list) {
		// Marks the child whose id matches today's cached choice before the rows are shown.
		if(cacheMap.get(DateUtil.getTodayDate()) != null){
			for(int j=0;j<list.size();j++){
				if(cacheMap.get(DateUtil.getTodayDate()).id == list.get(j).id){
					list.get(j).setArtAvatar("select");
				}
			}
		}
		// Appends rather than replaces, so a second delivery would add the children to the list
		// again.
		babyList.addAll(list);
		adapter.notifyDataSetChanged();
	}

}
