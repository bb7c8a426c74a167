/*
 * Callbacks for flower-rank screens: a user list on success, a message on failure.
 */
package com.quaritor.teacher.activity.rank;

import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.base.JMvpView;

import java.util.List;

public interface flowerRankView extends JMvpView {
    void onSuccess(List<User> ranks);
    void onFailed(String msg);
}
