/*
 * Binds ActiveListActivity's list view field to the view with id actives_listview and nulls it on
 * unbind.
 */
package com.quaritor.teacher.activity.live.active;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quaritor.android.R;

public class ActiveListActivity$$ViewBinder<T extends com.quaritor.teacher.activity.live.active.ActiveListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Throws with the quoted field name if the layout has no such view; castView turns the view
    // into a ListView.
    view = finder.findRequiredView(source, R.id.actives_listview, "field 'mActivesListview'");
    target.mActivesListview = finder.castView(view, R.id.actives_listview, "field 'mActivesListview'");
  }

  @Override
  public void unbind(T target) {
    target.mActivesListview = null;
  }
}
