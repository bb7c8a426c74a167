/*
 * Binds the four views that VideoDetailsActivity uses with ButterKnife. bind finds each required
 * view by id in the source, casts it to the field's widget type and assigns it to the target.
 * unbind sets those same four fields back to null.
 */
package com.quaritor.teacher.activity.live;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quaritor.android.R;

public class VideoDetailsActivity$$ViewBinder<T extends VideoDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout missing any of these ids fails during binding
   * instead of leaving a null field.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_video_list, "field 'mContentVideoListView'");
    target.mContentVideoListView = (ListView) finder.castView(view, R.id.content_video_list, "field 'mContentVideoListView'");
    view = finder.findRequiredView(source, R.id.rv_exchange, "field 'rv_exchange'");
    target.rv_exchange = (RelativeLayout) finder.castView(view, R.id.rv_exchange, "field 'rv_exchange'");
    view = finder.findRequiredView(source, R.id.tv_pay, "field 'tvPay'");
    target.tvPay = (TextView) finder.castView(view, R.id.tv_pay, "field 'tvPay'");
    view = finder.findRequiredView(source, R.id.zhifu_line, "field 'line_zhifu'");
    target.line_zhifu = (LinearLayout) finder.castView(view, R.id.zhifu_line, "field 'line_zhifu'");
  }

  @Override public void unbind(T target) {
    target.mContentVideoListView = null;
    target.rv_exchange = null;
    target.tvPay = null;
    target.line_zhifu = null;
  }
}
