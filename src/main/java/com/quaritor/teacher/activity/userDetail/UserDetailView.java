/*
 * Callbacks that UserDetailPresenter calls: area lists per level with the user handed back, a
 * fetched profile, a generic success, and an error message.
 */
package com.quaritor.teacher.activity.userDetail;

import com.quaritor.android.net.modal.Area;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.base.JMvpView;

import java.util.List;

public interface UserDetailView extends JMvpView {
    void onSuccessProvince(List<Area> list, User userInfo);
    void onSuccessCity(List<Area> list, User userInfo);
    void onSuccessArea(List<Area> list, User userInfo);
    void onSuccessGetUserInfo(User userInfo);
    void onSuccess();
    void onFailed(String error);
}
