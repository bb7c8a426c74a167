/*
 * Callbacks through which DynamicPersenter delivers results for post lists, single posts, replies,
 * scores, deletions, likes, image deletion and sharing. Most of them run only after the server
 * confirms the change.
 */
package com.quaritor.teacher.activity.dynamic;

import com.quaritor.android.net.modal.CommonId;
import com.quaritor.android.net.modal.Dynamic;
import com.quaritor.android.net.modal.Reply;
import com.quaritor.android.net.modal.Share;
import com.quaritor.android.ui.base.JMvpView;

import java.util.List;

public interface DynamicView extends JMvpView {

    void getOneDynamic(Dynamic dynamic);

    /**
     * Both list callbacks also receive null when a request fails, so they must handle a missing
     * list.
     */
    void DynamicLoad(List<Dynamic> dynamics);

    void DynamicRefresh(List<Dynamic> dynamics);

    void ReplyLoad(Dynamic dynamic, List<Reply> replies);

    void DynamicAddScore(Dynamic dynamic);

    void ReplyAddScore(Reply reply);

    void DynamicDelete(Dynamic dynamic);

    void ReplyDelete(Reply reply);

    void AddLike(CommonId id);

    void onGetUrl(Share share,String url);

    void PostFinish();

    /**
     * The value is always null, because Void has no instances.
     */
    void onSuccessDeleteImage(Void aVoid);
}
