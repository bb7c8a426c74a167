/*
 * Callbacks a view implements to receive article lists, either replacing its content on refresh or
 * appending the next page, or learning that a load failed.
 */
package com.quaritor.teacher.activity.session;

import com.quaritor.android.net.modal.Article;
import com.quaritor.android.ui.base.JMvpView;

import java.util.List;

public interface PublicArticleView extends JMvpView {
    void ListRefresh(List<Article> result, boolean isHasNext);

    void LoadNextPage(List<Article> result, boolean isHasNext);

    void onGetArticleListFailed();
}
