/*
 * Callbacks a ranking screen implements: one for failure messages and one for each result type,
 * covering rank lists, master rankings, score history pages and a single user's rank record.
 */
package com.quaritor.teacher.activity.rank;

import com.quaritor.android.net.modal.Rank;
import com.quaritor.android.net.modal.RankDetail;
import com.quaritor.android.net.modal.RankOfMaster;
import com.quaritor.android.ui.base.JMvpView;

import java.util.List;

public interface rankView extends JMvpView {
    void onSuccess(List<Rank> ranks);
    void onFailed(String msg);
    void onSuccessRankOfMaster(RankOfMaster data);
    void onSuccessScoreDetail(List<RankDetail> data);
    void onSuccessGetUserDeatil(Rank rank);
}
