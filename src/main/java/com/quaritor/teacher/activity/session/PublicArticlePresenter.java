/*
 * Pages through public articles for a PublicArticleView. refreshList resets to page 1 and
 * loadNextPage moves the counter forward, and both share fetchArticleList, which asks
 * ArticleService for the current page and sends the result to the view's refresh or append
 * callback, or tells the view that the fetch failed.
 */
package com.quaritor.teacher.activity.session;

import com.quaritor.android.net.modal.Article;
import com.quaritor.android.net.service.ArticleService;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;

import java.util.List;

public class PublicArticlePresenter extends JPresenter<PublicArticleView> {
    /**
     * The 1-based page number shared by both load paths. refreshList resets it before fetching,
     * and loadNextPage raises it before fetching and lowers it again when that fetch fails.
     */
    private int page = 1;
    protected PublicArticlePresenter(PublicArticleView mvpView) {
        super(mvpView);
    }

    public void refreshList() {
        page = 1;
        fetchArticleList(true);
    }

    public void loadNextPage() {
        page++;
        fetchArticleList(false);
    }

    private void fetchArticleList(final boolean isRefresh) {
        subscriptions.add(ArticleService.getPublicArticles(page)
                .subscribe(new HttpSubscriber<List<Article>>() {
                    @Override
                    protected void onSuccess(List<Article> result) {
                        // isRefresh picks the view callback. The has-next flag is true only when
                        // exactly 10 items came back: 10 items gives true, 7 gives false.
                        if (isRefresh)
                            getMvpView().ListRefresh(result, result.size() == 10);
                        else
                            getMvpView().LoadNextPage(result, result.size() == 10);
                    }

                    @Override
                    protected void onApiError(ApiException ex) {
                        if (!isRefresh)
                            page--;
                        getMvpView().onGetArticleListFailed();
                    }
                }));
    }
}
