/*
 * MVP view callback that receives either a loaded list of T or an error message.
 */
package com.quaritor.teacher.activity.near;

import com.quaritor.core.base.BaseMvpView;

import java.util.List;

public interface nearView<T> extends BaseMvpView {
    void onSuccess(List<T> list);
    void onFailed(String error);
}
