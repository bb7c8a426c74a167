/*
 * Binds the views of UserPointsActivity. bind looks up each required view by id in source, casts
 * it into the matching field of target, and wires the three row views so a click calls
 * target.viewClick with the clicked view. unbind clears the same twelve fields bind assigns, so
 * the two must be kept in step when a bound field is added or removed.
 */
package com.quaritor.teacher.activity.userDetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaritor.android.R;
import com.quaritor.android.ui.ptr.PullToRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * T is bounded to UserPointsActivity so the binder can assign its package-visible fields directly;
 * those fields therefore cannot be private.
 */
public class UserPointsActivity$$ViewBinder<T extends UserPointsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; only the three row lookups also attach a click
    // listener.
    View view;
    // The description string is only used to name the field in the error raised when the id is
    // missing from the layout.
    view = finder.findRequiredView(source, R.id.go_back_btn, "field 'goBackBtn'");
    target.goBackBtn = finder.castView(view, R.id.go_back_btn, "field 'goBackBtn'");
    view = finder.findRequiredView(source, R.id.today_icon, "field 'todayIcon'");
    target.todayIcon = finder.castView(view, R.id.today_icon, "field 'todayIcon'");
    view = finder.findRequiredView(source, R.id.todayLine, "field 'todayLine' and method 'viewClick'");
    target.todayLine = finder.castView(view, R.id.todayLine, "field 'todayLine'");
    // The debouncing listener ignores a further click that arrives before the previous one has
    // been handled, so a quick double tap calls viewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.viewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.week_icon, "field 'weekIcon'");
    target.weekIcon = finder.castView(view, R.id.week_icon, "field 'weekIcon'");
    view = finder.findRequiredView(source, R.id.weekLine, "field 'weekLine' and method 'viewClick'");
    target.weekLine = finder.castView(view, R.id.weekLine, "field 'weekLine'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.viewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.totalscore_icon, "field 'totalscoreIcon'");
    target.totalscoreIcon = finder.castView(view, R.id.totalscore_icon, "field 'totalscoreIcon'");
    view = finder.findRequiredView(source, R.id.totalscoreLine, "field 'totalscoreLine' and method 'viewClick'");
    target.totalscoreLine = finder.castView(view, R.id.totalscoreLine, "field 'totalscoreLine'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.viewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.user_img, "field 'userImg'");
    target.userImg = finder.castView(view, R.id.user_img, "field 'userImg'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.total_score, "field 'totalScore'");
    target.totalScore = finder.castView(view, R.id.total_score, "field 'totalScore'");
    // castView checks the found view against the field's type, here a ListView, even though the id
    // is named like a recycler.
    view = finder.findRequiredView(source, R.id.jifen_recycler, "field 'jifenListView'");
    target.jifenListView = finder.castView(view, R.id.jifen_recycler, "field 'jifenListView'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'pullToRefreshLayout'");
    target.pullToRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'pullToRefreshLayout'");
  }

  /**
   * Only the field references are cleared; the listeners set on the row views in bind are left on
   * those views.
   */
  @Override public void unbind(T target) {
    target.goBackBtn = null;
    target.todayIcon = null;
    target.todayLine = null;
    target.weekIcon = null;
    target.weekLine = null;
    target.totalscoreIcon = null;
    target.totalscoreLine = null;
    target.userImg = null;
    target.userName = null;
    target.totalScore = null;
    target.jifenListView = null;
    target.pullToRefreshLayout = null;
  }
}
