/*
 * Connects the exam screen's layout to ExamDoingActivity. bind looks up each required view by id
 * in the source, casts it to its field's type and stores it. It also gives the back and next
 * containers a click listener that forwards to ClickView. unbind nulls the same five fields
 * afterwards. The quoted descriptions name the field and method each view serves and appear in the
 * error raised if a view is absent.
 */
package com.quaritor.teacher.activity.live.exam;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaritor.android.R;
import com.quaritor.android.ui.widget.VoteSubmitViewPager;

public class ExamDoingActivity$$ViewBinder<T extends com.quaritor.teacher.activity.live.exam.ExamDoingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_back, "field 'rvBack' and method 'ClickView'");
    target.rvBack = finder.castView(view, R.id.rv_back, "field 'rvBack'");
    // The debouncing listener drops a second click that arrives before the first has been
    // dispatched, so one fast double tap calls ClickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_right_count, "field 'tvRightCount'");
    target.tvRightCount = finder.castView(view, R.id.tv_right_count, "field 'tvRightCount'");
    view = finder.findRequiredView(source, R.id.tv_error_count, "field 'tvErrorCount'");
    target.tvErrorCount = finder.castView(view, R.id.tv_error_count, "field 'tvErrorCount'");
    view = finder.findRequiredView(source, R.id.rv_next, "field 'rvNext' and method 'ClickView'");
    target.rvNext = finder.castView(view, R.id.rv_next, "field 'rvNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewPager, "field 'mViewPager'");
  }

  @Override
  public void unbind(T target) {
    // Only the references are cleared; the click listeners stay on the views.
    target.rvBack = null;
    target.tvRightCount = null;
    target.tvErrorCount = null;
    target.rvNext = null;
    target.mViewPager = null;
  }
}
