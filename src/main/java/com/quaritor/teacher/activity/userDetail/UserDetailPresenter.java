/*
 * Runs the user-detail network requests and reports their results to a UserDetailView. Each method
 * subscribes an HttpSubscriber to an Observable from UserDetailService or UploadImageKit, forwards
 * success to a view callback, and adds the Subscription to the inherited subscriptions collection.
 * The three area loaders make the same call and differ only in which callback gets the list,
 * handing userInfo back untouched. The avatar methods chain an upload into a profile update with
 * concatMap. Error handling differs by method: an error toast, onFailed, or only dismissing the
 * loading modal.
 */
package com.quaritor.teacher.activity.userDetail;

import android.util.Log;

import com.quaritor.android.net.modal.Area;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.net.service.UserDetailService;
import com.quaritor.android.net.upload.image.UploadImageKit;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.common.media.picker.model.IPhoto;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public class UserDetailPresenter extends JPresenter<UserDetailView> {

    public UserDetailPresenter(UserDetailView mvpView) {
        super(mvpView);
    }

    /**
     * Loads the areas under parentId for the province level; userInfo is not sent, only passed
     * back so the view can go on editing the same user.
     */
    public void getAreaListProvince(int parentId, final User userInfo) {
        Subscription subscription = UserDetailService.getAreaList(parentId).subscribe(new HttpSubscriber<List<Area>>() {
            @Override
            protected void onSuccess(List<Area> list) {
                getMvpView().onSuccessProvince(list, userInfo);
            }

            @Override
            protected void onApiError(ApiException e) {
                // Area errors go to onFailed rather than showErrorToast, so the view decides how
                // to show them.
                getMvpView().onFailed(e.getMessage());
            }
        });
        // Kept with every other request of this presenter in the inherited subscriptions
        // collection.
        subscriptions.add(subscription);
    }


    /**
     * City level: the same request as getAreaListProvince, with the list going to onSuccessCity.
     */
    public void getAreaListCity(int parentId, final User userInfo) {
        Log.e("test", "city:" + parentId);
        Thread.dumpStack();
        Subscription subscription = UserDetailService.getAreaList(parentId).subscribe(new HttpSubscriber<List<Area>>() {
            @Override
            protected void onSuccess(List<Area> list) {
                getMvpView().onSuccessCity(list, userInfo);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().onFailed(e.getMessage());
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Area level: the same request again, with the list going to onSuccessArea.
     */
    public void getAreaListArea(int parentId, final User userInfo) {
        Log.e("test", "area:" + parentId);
        Subscription subscription = UserDetailService.getAreaList(parentId).subscribe(new HttpSubscriber<List<Area>>() {
            @Override
            protected void onSuccess(List<Area> list) {
                getMvpView().onSuccessArea(list, userInfo);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().onFailed(e.getMessage());
            }
        });
        subscriptions.add(subscription);
    }


    /**
     * Shows the loading modal, uploads only the first photo, then saves the whole profile. photos
     * must hold at least one item, as get(0) throws on an empty list. Both the success path and
     * the error path dismiss the modal.
     */
    public void UpdateUserInfo(final User userInfo, ArrayList<IPhoto> photos) {
        getMvpView().showLoadingModal();
        Subscription subscription = UploadImageKit.getInstance().uploadAvatar(photos.get(0).getImageUrl())
                .concatMap(new Func1<String, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(String s) {
                        User user;
                        // A non-empty upload result gives a copy of userInfo built through
                        // User.Builder with that avatar; otherwise userInfo is sent as it is.
                        if (s.length() > 0) {
                            user =
                                    new User.Builder(userInfo).avatar(s).build();
                        } else {
                            user = userInfo;
                        }
                        // concatMap starts the update only after the upload emits its URL, and
                        // keeps updates in upload order.
                        return UserDetailService.updateUserInfo(user);
                    }
                }).subscribe(new HttpSubscriber<Void>() {
                    @Override
                    protected void onSuccess(Void unused) {
                        getMvpView().onSuccess();
                        getMvpView().dismissLoadingModal();
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().showErrorToast(e.getMessage());
                        getMvpView().dismissLoadingModal();
                    }
                });
        subscriptions.add(subscription);
    }


    /**
     * Saves a profile whose address changed (SelectAddressActivity); name and avatar go as they
     * are.
     */
    public void updateUserAddress(User userInfo) {
        getMvpView().showLoadingModal();
        Subscription subscription = UserDetailService.updateUserInfo(userInfo)
                .subscribe(new HttpSubscriber<Void>() {
                    @Override
                    protected void onSuccess(Void unused) {
                        // Unlike UpdateUserInfo, the modal is dismissed before onSuccess runs.
                        getMvpView().dismissLoadingModal();
                        getMvpView().onSuccess();
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        // HttpSubscriber has already shown the server's message.
                        getMvpView().dismissLoadingModal();
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Uploads the first photo, then changes only the "avatar" field through updateInfo, without
     * the loading modal; photos must not be empty.
     */
    public void updateUserLogo(ArrayList<IPhoto> photos) {

        Subscription subscription = UploadImageKit.getInstance().uploadAvatar(photos.get(0).getImageUrl())
                .concatMap(new Func1<String, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(String s) {
                        // The upload result is sent whatever its length, unlike the length check
                        // in UpdateUserInfo.
                        return UserDetailService.updateInfo("avatar", s);
                    }
                }).subscribe(new HttpSubscriber<Void>() {
                    @Override
                    protected void onSuccess(Void aVoid) {
                        getMvpView().onSuccess();
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        // HttpSubscriber has already shown the server's message.
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Changes the one profile field named by key; success goes to onSuccess and errors become a
     * toast.
     */
    public void updateInfo(String key, String value) {
        Subscription subscription = UserDetailService.updateInfo(key, value)
                .subscribe(new HttpSubscriber<Void>() {
                    @Override
                    protected void onSuccess(Void aVoid) {
                        getMvpView().onSuccess();
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().showErrorToast(e.getMessage());
                    }
                });
        subscriptions.add(subscription);

    }

    /**
     * Success goes to onSuccessGetUserInfo, not onSuccess, so views can tell a loaded profile
     * apart from a finished write.
     */
    public void getUserInfo(int userId) {
        Subscription subscription = UserDetailService.getUserInfo(userId)
                .subscribe(new HttpSubscriber<User>() {
                    @Override
                    protected void onSuccess(User user) {
                        getMvpView().onSuccessGetUserInfo(user);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().showErrorToast(e.getMessage());
                    }
                });

        subscriptions.add(subscription);

    }

    /**
     * Sends one level for the user; success and error handling match updateInfo.
     */
    public void masterAddTeacherAssess(int userId,int level) {
        Subscription subscription = UserDetailService.masterAddAssess(userId,level)
                .subscribe(new HttpSubscriber<Void>() {
                    @Override
                    protected void onSuccess(Void aVoid) {
                        getMvpView().onSuccess();
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().showErrorToast(e.getMessage());
                    }
                });

        subscriptions.add(subscription);

    }

    /**
     * Like masterAddTeacherAssess, but with three separate levels.
     */
    public void parentAddTeacherAssess(int userId,int level1,int level2,int level3) {
        Subscription subscription = UserDetailService.parentAddAssess(userId,level1,level2,level3)
                .subscribe(new HttpSubscriber<Void>() {
                    @Override
                    protected void onSuccess(Void aVoid) {
                        getMvpView().onSuccess();
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().showErrorToast(e.getMessage());
                    }
                });

        subscriptions.add(subscription);

    }

    /**
     * Success reaches onSuccess, which the detail activities show as an invitation-sent toast.
     */
    public void sendInvite(int userId) {
        Subscription subscription = UserDetailService.sendInvite(userId)
                .subscribe(new HttpSubscriber<Void>() {
                    @Override
                    protected void onSuccess(Void aVoid) {
                        getMvpView().onSuccess();
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().showErrorToast(e.getMessage());
                    }
                });

        subscriptions.add(subscription);

    }
}
