/*
 * Turns LiveService requests into LiveView callbacks for the view given at construction. Each
 * method subscribes an HttpSubscriber to one LiveService call, and onSuccess hands the data to a
 * matching view method. On an API error, onApiError either only closes the loading modal, reports
 * the message through onErrors, or does nothing. Every method that calls showLoadingModal
 * dismisses it in both onSuccess and onApiError. Several requests share one view callback
 * (onGetLiveCourse, onGetVideoListByCourseId), so a view that issues more than one of them cannot
 * tell from the callback which request produced the data.
 */
package com.quaritor.teacher.activity.live;

import android.text.TextUtils;

import com.quaritor.android.net.modal.ListLiveCourse;
import com.quaritor.android.net.modal.LiveClassify;
import com.quaritor.android.net.modal.LiveCourse;
import com.quaritor.android.net.modal.Moment;
import com.quaritor.android.net.modal.VideoPayType;
import com.quaritor.android.net.service.LiveService;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;

import java.util.List;

public class LivePresenter extends JPresenter<LiveView> {
    protected LivePresenter(LiveView mvpView) {
        super(mvpView);
    }
    /**
     * Shows no loading modal. LiveFragment ends its own refresh indicator in both
     * onGetListLiveCourse and onErrors, and onErrors also rolls back its page counter.
     */
    public void getListLiveCourse(int page) {
        LiveService.getListLiveCourse(page).subscribe(new HttpSubscriber<List<ListLiveCourse>>() {
            @Override
            protected void onSuccess(List<ListLiveCourse> listLiveCourse) {
                getMvpView().onGetListLiveCourse(listLiveCourse);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().onErrors(e.getMessage());
            }
        });
    }
    /**
     * An API error here only closes the modal; onErrors is not called, so the view gets no error
     * callback.
     */
    public void getTodayLive() {
        getMvpView().showLoadingModal();
        LiveService.getTodayLive().subscribe(new HttpSubscriber<List<LiveCourse>>() {
            @Override
            protected void onSuccess(List<LiveCourse> liveCourseList) {
                getMvpView().dismissLoadingModal();
                getMvpView().onGetLiveCourse(liveCourseList);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().dismissLoadingModal();
            }
        });
    }


    /**
     * Results go to onGetLiveCourse, the same callback used by the today, time, hot and
     * bought-video requests.
     */
    public void getMonthLive() {
        getMvpView().showLoadingModal();
        LiveService.getMonthLive().subscribe(new HttpSubscriber<List<LiveCourse>>() {
            @Override
            protected void onSuccess(List<LiveCourse> liveCourseList) {
                getMvpView().dismissLoadingModal();
                getMvpView().onGetLiveCourse(liveCourseList);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().dismissLoadingModal();
            }
        });
    }

    /**
     * The page is passed straight through. Failures reach the view through onErrors with the
     * ApiException message.
     */
    public void getLiveCourseByTime(int page) {
        getMvpView().showLoadingModal();
        LiveService.getLiveCourseByTime(page).subscribe(new HttpSubscriber<List<LiveCourse>>() {
            @Override
            protected void onSuccess(List<LiveCourse> liveCourseList) {
                getMvpView().dismissLoadingModal();
                getMvpView().onGetLiveCourse(liveCourseList);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().dismissLoadingModal();
                getMvpView().onErrors(e.getMessage());
            }
        });
    }

    /**
     * Same flow as getLiveCourseByTime, including the onErrors report on failure, but for the hot
     * ordering.
     */
    public void getLiveCourseByHot(int page) {
        getMvpView().showLoadingModal();
        LiveService.getLiveCourseByHot(page).subscribe(new HttpSubscriber<List<LiveCourse>>() {
            @Override
            protected void onSuccess(List<LiveCourse> liveCourseList) {
                getMvpView().dismissLoadingModal();
                getMvpView().onGetLiveCourse(liveCourseList);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().dismissLoadingModal();
                getMvpView().onErrors(e.getMessage());
            }
        });
    }

    /**
     * Delivers categories through onGetLiveClassify. Errors only close the modal.
     */
    public void getLiveClassify() {
        getMvpView().showLoadingModal();
        LiveService.getLiveClassify().subscribe(new HttpSubscriber<List<LiveClassify>>() {
            @Override
            protected void onSuccess(List<LiveClassify> listClassify) {
                getMvpView().dismissLoadingModal();
                getMvpView().onGetLiveClassify(listClassify);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().dismissLoadingModal();
            }
        });
    }

    /**
     * Delivers results through onGetVideoListByCourseId, which also receives the category, module
     * and search results below.
     */
    public void getCourseVideoListByCourseId(int course_id) {
        getMvpView().showLoadingModal();
        LiveService.getCourseVideoListByCourseId(course_id).subscribe(new HttpSubscriber<List<LiveCourse>>() {
            @Override
            protected void onSuccess(List<LiveCourse> list) {
                getMvpView().dismissLoadingModal();
                getMvpView().onGetVideoListByCourseId(list);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().dismissLoadingModal();
            }
        });
    }

    /**
     * Results use onGetVideoListByCourseId rather than a category-specific callback. Failures are
     * reported through onErrors.
     */
    public void getLiveCourseByCate(int page, int cate_id) {
        getMvpView().showLoadingModal();
        LiveService.getLiveCourseByCate(page, cate_id).subscribe(new HttpSubscriber<List<LiveCourse>>() {
            @Override
            protected void onSuccess(List<LiveCourse> list) {
                getMvpView().dismissLoadingModal();
                getMvpView().onGetVideoListByCourseId(list);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().dismissLoadingModal();
                getMvpView().onErrors(e.getMessage());
            }
        });
    }

    /**
     * Unlike getLiveCourseByCate and seachLiveCourse, an API error here does not reach onErrors;
     * it only closes the modal.
     */
    public void getLiveCourseByModule(int page, int cate_id, String module) {
        getMvpView().showLoadingModal();
        LiveService.getLiveCourseByModule(page, cate_id, module).subscribe(new HttpSubscriber<List<LiveCourse>>() {
            @Override
            protected void onSuccess(List<LiveCourse> list) {
                getMvpView().dismissLoadingModal();
                getMvpView().onGetVideoListByCourseId(list);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().dismissLoadingModal();
            }
        });
    }

    /**
     * The content string is sent as given, without the empty check that createQuestionByCourseId
     * applies. Failures are reported through onErrors.
     */
    public void seachLiveCourse(int page, String content) {
        getMvpView().showLoadingModal();
        LiveService.seachLiveCourse(page, content).subscribe(new HttpSubscriber<List<LiveCourse>>() {
            @Override
            protected void onSuccess(List<LiveCourse> list) {
                getMvpView().dismissLoadingModal();
                getMvpView().onGetVideoListByCourseId(list);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().dismissLoadingModal();
                getMvpView().onErrors(e.getMessage());
            }
        });
    }

    /**
     * Delivers a single LiveCourse through onGetDetailByCourseId. Errors only close the modal.
     */
    public void getCourseDetailByCourseId(int course_id) {
        getMvpView().showLoadingModal();
        LiveService.getCourseDetailByCourseId(course_id).subscribe(new HttpSubscriber<LiveCourse>() {
            @Override
            protected void onSuccess(LiveCourse liveCourse) {
                getMvpView().dismissLoadingModal();
                getMvpView().onGetDetailByCourseId(liveCourse);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().dismissLoadingModal();
            }
        });
    }

    /**
     * Reports through the view method getVideoPayStatusByCourseId, which getLiveIsCanSee also
     * uses, but this path shows the loading modal.
     */
    public void getVideoPayStatusByCourseId(int course_id) {
        getMvpView().showLoadingModal();
        LiveService.getVideoPayStatusByCourseId(course_id).subscribe(new HttpSubscriber<VideoPayType>() {
            @Override
            protected void onSuccess(VideoPayType videoPayType) {
                getMvpView().dismissLoadingModal();
                getMvpView().getVideoPayStatusByCourseId(videoPayType);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().dismissLoadingModal();
            }
        });
    }

    /**
     * Questions arrive as Moment items through getCourseQuestionList. Errors only close the modal.
     */
    public void getCourseQuestionListByCourseIdAndPage(int course_id, int page) {
        getMvpView().showLoadingModal();
        LiveService.getCourseQuestionListByCourseIdAndPage(course_id, page).subscribe(new HttpSubscriber<List<Moment>>() {
            @Override
            protected void onSuccess(List<Moment> list) {
                getMvpView().dismissLoadingModal();
                getMvpView().getCourseQuestionList(list);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().dismissLoadingModal();
            }
        });
    }

    /**
     * Validation runs before the modal opens. With null or empty content, TextUtils.isEmpty causes
     * an error toast and a return without any request. Whitespace-only text passes the check.
     */
    public void createQuestionByCourseId(int course_id, String content) {

        if (TextUtils.isEmpty(content)) {
            getMvpView().showErrorToast("问题不能为空");
            return;
        }
        getMvpView().showLoadingModal();
        // The response has no body (Void), so success is signalled only through
        // createQuestionSuccess.
        LiveService.createQuestionByCourseId(course_id, content).subscribe(new HttpSubscriber<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                getMvpView().dismissLoadingModal();
                getMvpView().createQuestionSuccess();
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().dismissLoadingModal();
            }
        });
    }


    /**
     * Runs without a loading modal or content validation. API errors are dropped, so the view
     * hears only about success, through replyQuestionSuccess.
     */
    public void replayQuestionCommentByCourseIdAndQuestionId(int course_id, int question_id, int reference_id, String content) {
        LiveService.replyQuestionCommentByCourseIdAndQuestionId(course_id, question_id, reference_id, content).subscribe(new HttpSubscriber<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                getMvpView().replyQuestionSuccess();
            }

            @Override
            protected void onApiError(ApiException e) {

            }
        });
    }

    /**
     * The type string is passed unchanged to LiveService. Results share onGetLiveCourse with the
     * other course-list requests.
     */
    public void getMyBuyVideo(int page,String type) {
        getMvpView().showLoadingModal();
        LiveService.getMyBuyVideo(page,type).subscribe(new HttpSubscriber<List<LiveCourse>>() {
            @Override
            protected void onSuccess(List<LiveCourse> liveCourseList) {
                getMvpView().dismissLoadingModal();
                getMvpView().onGetLiveCourse(liveCourseList);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().dismissLoadingModal();
            }
        });
    }

    /**
     * Runs without a modal and ignores API errors. A result reaches the same view method as
     * getVideoPayStatusByCourseId, so the view handles both sources alike.
     */
    public void getLiveIsCanSee(int id) {
        LiveService.getLiveIsCanSee(id).subscribe(new HttpSubscriber<VideoPayType>() {
            @Override
            protected void onSuccess(VideoPayType vpt) {
                getMvpView().getVideoPayStatusByCourseId(vpt);
            }

            @Override
            protected void onApiError(ApiException e) {

            }
        });
    }
    /**
     * Fire-and-forget: both branches are empty, so the view is never notified either way.
     */
    public void addCourseVideoPlayCount(int course_id){
        LiveService.addCourseVideoPlayCount(course_id).subscribe(new HttpSubscriber<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
            }

            @Override
            protected void onApiError(ApiException e) {
            }
        });
    }
    /**
     * Success is reported through the generic onSuccess callback. Errors are ignored.
     */
    public void finishTrySee(int id) {
        LiveService.finishTrySee(id).subscribe(new HttpSubscriber<Void>() {
            @Override
            protected void onSuccess(Void list) {
                getMvpView().onSuccess();
            }

            @Override
            protected void onApiError(ApiException e) {

            }
        });
    }


    /**
     * Passes the resource id, resource type and activation code unchanged. Success calls
     * exchangeCourseSuccess; errors only close the modal.
     */
    public void exchangeCourseByCard(int resource_id, int resource_type,  String activation_code) {
        getMvpView().showLoadingModal();
        LiveService.exchangeCourseByCard(resource_id,resource_type,activation_code).subscribe(new HttpSubscriber<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                getMvpView().dismissLoadingModal();
                getMvpView().exchangeCourseSuccess();
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().dismissLoadingModal();
            }
        });
    }

}
