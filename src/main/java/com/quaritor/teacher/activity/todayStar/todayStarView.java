/*
 * Callbacks the presenter invokes. Both activities implement all five and leave the ones they do
 * not use empty.
 */
package com.quaritor.teacher.activity.todayStar;

import com.quaritor.android.net.modal.Baby;
import com.quaritor.android.net.modal.DateTime;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.base.JMvpView;

import java.util.List;

public interface todayStarView extends JMvpView {
	void onSuccess(DateTime dateTime);
	void onFailed(String errorMessage);
	/**
	 * The user may be null when no star is set; todayStarActivity checks for that.
	 */
	void onSuccessGetStar(String date, User user);
	void onSettingStar();
	void onSuccessGetBaby(List<Baby> list);

}
