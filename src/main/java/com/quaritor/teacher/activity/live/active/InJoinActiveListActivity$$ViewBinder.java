/*
 * Binds InJoinActiveListActivity's AutoRefreshListView field to the view with id actives_listview
 * and clears it on unbind.
 */
package com.quaritor.teacher.activity.live.active;

import android.view.View;

import butterknife.ButterKnife;

import com.quaritor.android.R;
import com.quaritor.android.im.common.ui.listview.AutoRefreshListView;

public class InJoinActiveListActivity$$ViewBinder<T extends com.quaritor.teacher.activity.live.active.InJoinActiveListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Throws with the quoted field name when the id is absent; castView converts the view to
    // AutoRefreshListView.
    view = finder.findRequiredView(source, R.id.actives_listview, "field 'mActivesListview'");
    target.mActivesListview = finder.castView(view, R.id.actives_listview, "field 'mActivesListview'");
  }

  @Override
  public void unbind(T target) {
    target.mActivesListview = null;
  }
}
