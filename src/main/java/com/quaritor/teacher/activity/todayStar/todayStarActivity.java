/*
 * Shows a class's star of the day on a one-page pager. Creation asks the presenter for the server
 * time. onSuccess stores that time in milliseconds and only then requests the star for that date,
 * because getRelativeTime reads serverTime, which is 0 until then. Each result is stored under the
 * key date@classId, merged into the HttpCache map and flagged "open". The pager page reads that
 * map to turn the card to the child's name and avatar. The options menu opens the screen for
 * choosing the star.
 */
package com.quaritor.teacher.activity.todayStar;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.quaritor.android.R;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.Baby;
import com.quaritor.android.net.modal.DateTime;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.android.ui.starView.StartView;
import com.quaritor.android.ui.widget.VoteSubmitViewPager;
import com.quaritor.utils.UIHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class todayStarActivity extends JMvpActivity<todayStarPresenter>  implements todayStarView{
	private VoteSubmitViewPager viewPager;
	private int classId;
	private SimplePagerAdapter adapter;
	/**
	 * Keys have the form yyyy-MM-dd@classId, as built by changeDate.
	 */
	private HashMap<String,User> cacheMap = new HashMap<String, User>();
	/**
	 * Collects results from this session before they are copied into cacheMap.
	 */
	private HashMap<String,User> tempMap = new HashMap<String, User>();
	private long serverTime;

	@Override
	protected todayStarPresenter createPresenter() {
		return new todayStarPresenter(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today_star);
		// Falls back to class 0 when the starting intent carries no classId.
		classId = getIntent().getIntExtra("classId",0);
		cacheMap = HttpCache.getInstance().getTodayStar();

		viewPager = (VoteSubmitViewPager) findViewById(R.id.view_pager);
		adapter = new SimplePagerAdapter();
		viewPager.setAdapter(adapter);

		getPresenter().getDataTime();

	}

	/**
	 * 得到相对时间
	 * @param days
	 * @return
	 */
	private String getRelativeTime(int days){
		// Starts from the server time and subtracts the given number of days; Calendar handles
		// month and year rollover, so days 1 on the first of a month gives the last day of the
		// previous month.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(serverTime);
		calendar.add(Calendar.DAY_OF_MONTH, -days);
		long resultTime = calendar.getTimeInMillis();
		return DateFormat.format("yyyy-MM-dd", resultTime).toString();
	}


	@Override
	public void onSuccess(DateTime dateTime) {
		// The cast turns the seconds into a long before multiplying, so 1,000,000,000 seconds
		// becomes 1,000,000,000,000 ms without int overflow.
		serverTime = (long) dateTime.timestamp * 1000;
		Log.e("test",""+serverTime);
		getPresenter().getStar(classId, getRelativeTime(0));
		showContentPage();
	}

	@Override
	public void onFailed(String errorMessage) {
		UIHelper.ToastMessage(getContext(),errorMessage);
	}
	@Override
	public void onSuccessGetStar(String date, User user) {
		if(user != null){
			Log.e("结果 :",user.getBaby().name);
			//更新缓存
			user.setBiye_school("open");
			tempMap.put(changeDate(date),user);
			//通知adapter更新，查看是否需要更新缓存，
			for(String key:tempMap.keySet()){
				if(cacheMap.get(key) == null){
					cacheMap.put(key,tempMap.get(key));
					adapter.notifyDataSetChanged();
				}
			}
		}

	}
	/**
	 * 转换成 key
	 * @param data
     * @return
     */
	private String changeDate(String data){
		// A date D and class 12 give the key "D@12", keeping stars of different classes apart.
		return data+"@"+classId;
	}

	@Override
	public void onSettingStar() {

	}

	@Override
	public void onSuccessGetBaby(List<Baby> list) {

	}


	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.setting_star, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case R.id.setting_star:
				// Opens the screen where the star is chosen.
				UIHelper.showSettingStar(getContext());
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private class SimplePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Only a single page, for today, is ever shown.
			return 1;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			StartView startView = new StartView(getContext());
			startView.setIndex(0);
			startView.setTitle(getRelativeTime(0));
			User user = cacheMap.get(changeDate(getRelativeTime(0)));
			// The card stays unturned when there is no cached star for today or it lacks the
			// "open" flag.
			if (user != null && user.biye_school != null && user.biye_school.equals("open")) {
				startView.turnBack(user.getBaby().name, user.getBaby()
						.getArtAvatar(), false);

			}
			container.addView(startView);
			return startView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild the page, so
			// it reads cacheMap again.
			return POSITION_NONE;
		}
	}


}
