/*
 * Connects ActiveDetailActivity's web view and sign-up text fields to the views with matching ids
 * in the given source, and clears both fields again on unbind.
 */
package com.quaritor.teacher.activity.live.active;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quaritor.android.R;

public class ActiveDetailActivity$$ViewBinder<T extends com.quaritor.teacher.activity.live.active.ActiveDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, quoting the field name, when no view has this id; castView then
    // converts the found view to the field's type, here WebView.
    view = finder.findRequiredView(source, R.id.active_detail, "field 'mActiveWebview'");
    target.mActiveWebview = finder.castView(view, R.id.active_detail, "field 'mActiveWebview'");
    view = finder.findRequiredView(source, R.id.tv_baoming, "field 'mBaoMingTextView'");
    target.mBaoMingTextView = finder.castView(view, R.id.tv_baoming, "field 'mBaoMingTextView'");
  }

  @Override
  public void unbind(T target) {
    target.mActiveWebview = null;
    target.mBaoMingTextView = null;
  }
}
