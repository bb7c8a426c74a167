/*
 * Callbacks for screens driven by LivePresenter; both activities here pass themselves to its
 * constructor. Each implements every method but acts on only some: LiveVideoActivity handles
 * onGetLiveCourse and getVideoPayStatusByCourseId, while MyLiveActivity handles only
 * onGetLiveCourse.
 */
package com.quaritor.teacher.activity.live;

import com.quaritor.android.net.modal.ListLiveCourse;
import com.quaritor.android.net.modal.LiveClassify;
import com.quaritor.android.net.modal.LiveCourse;
import com.quaritor.android.net.modal.Moment;
import com.quaritor.android.net.modal.VideoPayType;
import com.quaritor.android.ui.base.JMvpView;

import java.util.List;

public interface LiveView extends JMvpView {
    void onGetLiveCourse(List<LiveCourse> list);

    void onGetListLiveCourse(List<ListLiveCourse> list);

    void onGetVideoListByCourseId(List<LiveCourse> list);

    void onGetDetailByCourseId(LiveCourse m);

    void onSuccess();

    void replyQuestionSuccess();

    void onErrors(String err);

    void createQuestionSuccess();

    void onGetLiveClassify(List<LiveClassify> list);

    /**
     * Only LiveVideoActivity acts on this; its type field selects full play, trial play or the pay
     * dialog.
     */
    void getVideoPayStatusByCourseId(VideoPayType videoPayType);

    void getCourseQuestionList(List<Moment> list);

    void exchangeCourseSuccess();
}
