/*
 * Binds the sign-up form's two text inputs, their two underline views and the submit text to the
 * activity's fields by id, and clears all five on unbind.
 */
package com.quaritor.teacher.activity.live.active;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quaritor.android.R;

public class ActiveWriteInfoActivity$$ViewBinder<T extends com.quaritor.teacher.activity.live.active.ActiveWriteInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView throw, quoting the field name given here.
    view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
    target.etName = finder.castView(view, R.id.et_name, "field 'etName'");
    // The field is a plain View, so the found view is stored without a castView call.
    view = finder.findRequiredView(source, R.id.name_line_view, "field 'nameLineView'");
    target.nameLineView = view;
    view = finder.findRequiredView(source, R.id.et_mobile, "field 'etMobile'");
    target.etMobile = finder.castView(view, R.id.et_mobile, "field 'etMobile'");
    view = finder.findRequiredView(source, R.id.mobile_line_view, "field 'mobileLineView'");
    target.mobileLineView = view;
    view = finder.findRequiredView(source, R.id.tv_baoming, "field 'tvBaoming'");
    target.tvBaoming = finder.castView(view, R.id.tv_baoming, "field 'tvBaoming'");
  }

  @Override
  public void unbind(T target) {
    target.etName = null;
    target.nameLineView = null;
    target.etMobile = null;
    target.mobileLineView = null;
    target.tvBaoming = null;
  }
}
