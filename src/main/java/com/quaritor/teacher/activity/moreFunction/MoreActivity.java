/*
 * Shows a menu screen whose buttons each open another feature: the rank picker, two recruitment
 * screens, the syllabus, medicine and student sign-in. The logged-in user's grade is read once
 * from the HTTP cache when the screen is created and then shared by the last three buttons' click
 * handlers.
 */
package com.quaritor.teacher.activity.moreFunction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaritor.android.R;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.Grade;
import com.quaritor.core.base.BaseActivity;
import com.quaritor.teacher.activity.rank.SelectRankActivity;
import com.quaritor.utils.UIHelper;

public class MoreActivity extends BaseActivity {

	private Grade grade;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		showContentPage();
		// Read once here, so the click handlers below use the grade as it was at creation;
		// getLoginUser() must not return null at this point.
		grade = HttpCache.getInstance().getLoginUser().getGrade();
		findViewById(R.id.rank_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getContext().startActivity(new Intent(getContext(), SelectRankActivity.class));
			}
		});
		findViewById(R.id.zhaosheng_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both recruitment buttons open the same recruit screen; only the string passed,
				// student here and teacher below, tells them apart.
				UIHelper.ShowRecruit(getContext(), "student");
			}
		});
		findViewById(R.id.zhaopin_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UIHelper.ShowRecruit(getContext(), "teacher");
			}
		});
		findViewById(R.id.syllabus_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The syllabus takes only the grade's id, while medicine and sign-in below take
				// the whole grade object.
				UIHelper.ShowSyllabus(getContext(), grade.id);
			}
		});
		findViewById(R.id.medicine_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UIHelper.ShowMedicine(getContext(), grade);
			}
		});
		findViewById(R.id.signin_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UIHelper.ShowSignInStu(getContext(), grade);
			}
		});
	}



}
