/*
 * Callbacks through which SharePresenter delivers a fetched share URL and a recorded share.
 */
package com.quaritor.core.base;

import com.quaritor.android.net.modal.Share;
import com.quaritor.android.ui.base.JMvpView;

public interface ShareView extends JMvpView{

    void onGetUrl(Share share, String url);

    void PostFinish();
}
