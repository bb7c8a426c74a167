/*
 * Callbacks RecruitPresenter uses to deliver a loaded page URL or a Share result.
 */
package com.quaritor.teacher.activity.school;

import com.quaritor.android.net.modal.Share;
import com.quaritor.android.ui.base.JMvpView;

public interface RecruitView extends JMvpView {
    void updateUrl(String url);
    void onGetShareUrl(Share share);
}
