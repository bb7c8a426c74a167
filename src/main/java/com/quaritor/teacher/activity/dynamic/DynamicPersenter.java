/*
 * Presenter that sends post ("Dynamic") and reply requests through DynamicService and hands the
 * results to a DynamicView. Each method subscribes to one service observable and keeps the
 * subscription in the inherited subscriptions collection. On success, a method either updates the
 * model object it was given and then notifies the view, or passes the server result straight
 * through. Most failures show a toast with the exception message. The only state shared between
 * calls is the page counter used for paging the post list.
 */
package com.quaritor.teacher.activity.dynamic;

import com.quaritor.android.net.exception.ApiException;
import com.quaritor.android.net.modal.CommonId;
import com.quaritor.android.net.modal.Dynamic;
import com.quaritor.android.net.modal.Reply;
import com.quaritor.android.net.modal.Share;
import com.quaritor.android.net.service.DynamicService;
import com.quaritor.android.net.subscriber.HttpSubscriber;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.userinfo.AppUserInfoHelper;

import java.util.List;

import rx.Subscription;

public class DynamicPersenter extends JPresenter<DynamicView> {

    /**
     * Next list page to request. It starts at 1, a refresh resets it to 1, and it rises only after
     * a successful load: a refresh fetches page 1 and leaves it at 2, so the next load-more asks
     * for page 2.
     */
    private int page = 1;

    protected DynamicPersenter(DynamicView mvpView) {
        super(mvpView);
    }

    public void getOneDynamic(int moment_id){
        Subscription sub = DynamicService.getOneDynamic(moment_id)
                .subscribe(new HttpSubscriber<Dynamic>() {
                    @Override
                    protected void onSuccess(Dynamic dynamic) {
                        getMvpView().getOneDynamic(dynamic);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().showErrorToast(e.getMessage());
                    }
                });

        subscriptions.add(sub);
    }

    /**
     * A refresh sends its result to DynamicRefresh, and a load-more sends it to DynamicLoad. The
     * grade id is read from the logged-in user, so that user and its grade must be set when this
     * is called, or the call throws.
     */
    public void getDynamicList(final boolean refresh,int type) {


        if (refresh)
            page = 1;
        Subscription sub = DynamicService.getDynamicList(page, AppUserInfoHelper.getLoginUser().getGrade().id,type)
                .subscribe(new HttpSubscriber<List<Dynamic>>() {
                    @Override
                    protected void onSuccess(List<Dynamic> dynamics) {

                        // The counter only advances on success, so a failed load-more asks for the
                        // same page again next time.
                        page++;

                        if (refresh) getMvpView().DynamicRefresh(dynamics);
                        else getMvpView().DynamicLoad(dynamics);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        // On failure the view gets null instead of a list and no toast is shown,
                        // so both view callbacks must handle null.
                        if (refresh) getMvpView().DynamicRefresh(null);
                        else getMvpView().DynamicLoad(null);
                    }
                });

        subscriptions.add(sub);
    }

    public void LoadDynamicReply(final Dynamic dynamic) {

        Subscription sub = DynamicService.getReplyList(dynamic.id)
                .subscribe(new HttpSubscriber<List<Reply>>() {
                    @Override
                    protected void onSuccess(List<Reply> replies) {
                        // The replies are stored on the Dynamic before the view is told, so the
                        // view can read the updated model.
                        dynamic.replyLoad(replies);
                        getMvpView().ReplyLoad(dynamic, replies);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().showErrorToast(e.getMessage());
                    }
                });

        subscriptions.add(sub);
    }

    public void addDynamicScore(final Dynamic dynamic, final int score) {
        Subscription sub = DynamicService.addDynamicScore(dynamic.id, score)
                .subscribe(new HttpSubscriber<Void>() {
                    @Override
                    protected void onSuccess(Void aVoid) {
                        // The local score changes only after the server accepts it, so on failure
                        // the Dynamic keeps its old score.
                        dynamic.addScore(score);
                        getMvpView().DynamicAddScore(dynamic);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().showErrorToast(e.getMessage());
                    }
                });

        subscriptions.add(sub);
    }

    public void deleteDynamic(final Dynamic dynamic) {
        Subscription sub = DynamicService.deleteDynamic(dynamic.id)
                .subscribe(new HttpSubscriber<Void>() {
                    @Override
                    protected void onSuccess(Void aVoid) {
                        // Only the view is notified; the Dynamic object itself is not changed
                        // here.
                        getMvpView().DynamicDelete(dynamic);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().showErrorToast(e.getMessage());
                    }
                });

        subscriptions.add(sub);
    }

    public void ReplyAddScore(final Reply reply, final int point) {
        Subscription sub = DynamicService.addReplyScore(reply.id, point)
                .subscribe(new HttpSubscriber<Void>() {
                    @Override
                    protected void onSuccess(Void aVoid) {
                        reply.addScore(point);
                        getMvpView().ReplyAddScore(reply);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().showErrorToast(e.getMessage());
                    }
                });

        subscriptions.add(sub);
    }

    public void ReplyDelete(final Reply reply, final Dynamic dynamic) {
        Subscription sub = DynamicService.deleteReply(reply.id)
                .subscribe(new HttpSubscriber<Void>() {
                    @Override
                    protected void onSuccess(Void aVoid) {
                        // Removes the reply from the parent Dynamic's local data before the view
                        // drops it. A failure leaves everything as it was and gives the view no
                        // feedback.
                        dynamic.deleteReply(reply);
                        getMvpView().ReplyDelete(reply);
                    }

                    @Override
                    protected void onApiError(ApiException e) {

                    }
                });

        subscriptions.add(sub);
    }

    public void addLike(int id){
        Subscription sub = DynamicService.addLike(id)
                .subscribe(new HttpSubscriber<CommonId>() {
                    @Override
                    protected void onSuccess(CommonId id) {
                        // The CommonId returned by the server goes to the view unchanged.
                        getMvpView().AddLike(id);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().showErrorToast(e.getMessage());
                    }
                });

        subscriptions.add(sub);
    }

    public void deleteOneImage(int momentId,final String url){
        Subscription sub = DynamicService.deleteOneImage(momentId,url)
                .subscribe(new HttpSubscriber<Void>() {
                    @Override
                    protected void onSuccess(Void aVoid) {
                        // The Void value passed on can only be null.
                        getMvpView().onSuccessDeleteImage(aVoid);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().showErrorToast(e.getMessage());
                    }
                });

        subscriptions.add(sub);
    }

    /**
     * Uses the core.http subscriber and exception types rather than the ones the other methods
     * use. The url argument is not sent to the server; it is handed back with the Share so the
     * view can match the result to the image it asked about.
     */
    public void getShareUrl(final int commentId,String imgKey,final String url){
        subscriptions.add(DynamicService
                .getShareUrl(commentId,imgKey)
                .subscribe(new com.quaritor.core.http.subscribers.HttpSubscriber<Share>() {
                    @Override
                    protected void onSuccess(Share share) {
                        getMvpView().onGetUrl(share, url);
                    }

                    @Override
                    protected void onApiError(com.quaritor.core.http.exception.ApiException e) {
                        getMvpView().showErrorToast(e.getMessage());
                    }
                }));
    }

    /**
     * Reports a finished share to the server by its id, then tells the view through PostFinish.
     */
    public void PostShareSuccess(int shareId){
        subscriptions.add(DynamicService
                .postShareSuccess(shareId)
                .subscribe(new com.quaritor.core.http.subscribers.HttpSubscriber<Void>() {
                    @Override
                    protected void onSuccess(Void aVoid) {
                        getMvpView().PostFinish();
                    }

                    @Override
                    protected void onApiError(com.quaritor.core.http.exception.ApiException e) {
                        getMvpView().showErrorToast(e.getMessage());
                    }
                }));
    }
}
