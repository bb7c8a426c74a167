/*
 * Presenter of the school screens: reads the user's school, the area lists of the address picker,
 * creates a school or changes the master's school, and sets the school's pictures (each picked
 * photo uploaded in order, then the list of addresses stored). Results go to the schoolView
 * callbacks, errors to onFailed.
 */
package com.quaritor.teacher.activity.school;

import com.quaritor.android.net.modal.Area;
import com.quaritor.android.net.modal.CommonId;
import com.quaritor.android.net.modal.School;
import com.quaritor.android.net.service.SchoolService;
import com.quaritor.android.net.service.UserDetailService;
import com.quaritor.android.net.upload.image.UploadImageKit;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.common.media.picker.model.IPhoto;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public class schoolPresenter extends JPresenter<schoolView> {

    public schoolPresenter(schoolView mvpView) {
        super(mvpView);
    }

    /**
     * 获取学校信息
     */
    public void getSchoolInfo() {
        Subscription subscription = SchoolService.getSchoolInfo().subscribe(new HttpSubscriber<School>() {
            @Override
            protected void onSuccess(School school) {
                getMvpView().onSuccessGetSchoolInfo(school);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().onFailed(e.getMessage());
            }
        });
        subscriptions.add(subscription);
    }

    public void getAreaListProvince(int parentId, final School school) {
        Subscription subscription = UserDetailService.getAreaList(parentId).subscribe(new HttpSubscriber<List<Area>>() {
            @Override
            protected void onSuccess(List<Area> list) {
                getMvpView().onSuccessProvince(list, school);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().onFailed(e.getMessage());
            }
        });
        subscriptions.add(subscription);
    }

    public void getAreaListCity(int parentId, final School school) {
        Subscription subscription = UserDetailService.getAreaList(parentId).subscribe(new HttpSubscriber<List<Area>>() {
            @Override
            protected void onSuccess(List<Area> list) {
                getMvpView().onSuccessCity(list, school);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().onFailed(e.getMessage());
            }
        });
        subscriptions.add(subscription);
    }

    public void getAreaListArea(int parentId, final School school) {
        Subscription subscription = UserDetailService.getAreaList(parentId).subscribe(new HttpSubscriber<List<Area>>() {
            @Override
            protected void onSuccess(List<Area> list) {
                getMvpView().onSuccessArea(list, school);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().onFailed(e.getMessage());
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * 创建幼儿园，创建者成为园长
     */
    public void createSchool(String name, String phone, String contact, int provinceId, int cityId, int areaId, String street) {
        getMvpView().showLoadingModal();
        Subscription subscription = SchoolService.createSchool(name, phone, contact, provinceId, cityId, areaId, street)
                .subscribe(new HttpSubscriber<CommonId>() {
                    @Override
                    protected void onSuccess(CommonId commonId) {
                        getMvpView().dismissLoadingModal();
                        getMvpView().onSuccessCreateSchool(commonId);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().dismissLoadingModal();
                        getMvpView().onFailed(e.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 修改幼儿园资料
     */
    public void updateSchool(String name, String phone, String contact, int provinceId, int cityId, int areaId, String street) {
        getMvpView().showLoadingModal();
        Subscription subscription = SchoolService.updateSchool(name, phone, contact, provinceId, cityId, areaId, street)
                .subscribe(new HttpSubscriber<Void>() {
                    @Override
                    protected void onSuccess(Void aVoid) {
                        getMvpView().dismissLoadingModal();
                        getMvpView().onSuccess();
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().dismissLoadingModal();
                        getMvpView().onFailed(e.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 上传幼儿园图片：concatMap 按选择的顺序逐张上传，toList 收齐地址后一次保存
     */
    public void updateSchoolImage(List<IPhoto> photos) {
        getMvpView().showLoadingModal();
        Subscription subscription = Observable.from(photos)
                .concatMap(new Func1<IPhoto, Observable<String>>() {
                    @Override
                    public Observable<String> call(IPhoto photo) {
                        return UploadImageKit.getInstance().uploadDynamic(photo.getImageUrl());
                    }
                })
                .toList()
                .concatMap(new Func1<List<String>, Observable<List<String>>>() {
                    @Override
                    public Observable<List<String>> call(List<String> urls) {
                        return SchoolService.updateSchoolImage(urls);
                    }
                })
                .subscribe(new HttpSubscriber<List<String>>() {
                    @Override
                    protected void onSuccess(List<String> urls) {
                        getMvpView().dismissLoadingModal();
                        getMvpView().onUpdateSchoolImage(urls);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().dismissLoadingModal();
                        getMvpView().onFailed(e.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }
}
