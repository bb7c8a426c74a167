package com.quaritor.teacher.activity.session;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Article;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.utils.UIHelper;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * Lists public articles in a PullLoadMoreRecyclerView. The adapter starts empty, and the load is
 * started from onCreate. Results return through ListRefresh, which replaces the list, and
 * LoadNextPage, which puts a page in front of it; a failed load only ends the load. Each page is
 * reversed before display. Pull-down is enabled only while more pages exist.
 */
public class PublicArticleActivity extends JMvpActivity<PublicArticlePresenter> implements PublicArticleView {
    PublicArticleAdapter articleAdapter;
    PullLoadMoreRecyclerView recyclerView;

    /**
     * Tapping a row opens the article through UIHelper.
     */
    private PublicArticleAdapter.ArticleItemListener itemListener = new PublicArticleAdapter.ArticleItemListener() {
        @Override
        public void onItemClick(Article article) {
            UIHelper.showArticleDetail(getContext(), article);
        }
    };
    private PullLoadMoreRecyclerView.PullLoadMoreListener pullLoadMoreListener =
            new PullLoadMoreRecyclerView.PullLoadMoreListener() {
                @Override
                public void onRefresh() {
                    getPresenter().loadNextPage();
                }

                @Override
                public void onLoadMore() {
                    getPresenter().refreshList();
                }
            };

    public static void start(Context context) {
        context.startActivity(new Intent(context, PublicArticleActivity.class));
    }

    @Override
    protected PublicArticlePresenter createPresenter() {
        return new PublicArticlePresenter(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_article);
        showContentPage();
        recyclerView = findView(R.id.public_article_recycler);
        // Built with a null list; getItemCount treats null as empty, so the list shows nothing
        // until ListRefresh supplies data.
        articleAdapter = new PublicArticleAdapter(null);
        articleAdapter.setListener(itemListener);
        recyclerView.setLinearLayout();
        recyclerView.setAdapter(articleAdapter);
        recyclerView.setOnPullLoadMoreListener(pullLoadMoreListener);
        // Both gestures start disabled; ListRefresh and LoadNextPage enable pull-down according to
        // hasNext.
        recyclerView.setPushRefreshEnable(false);
        recyclerView.setPullRefreshEnable(false);
        recyclerView.loadMore();
    }

    @Override
    public void ListRefresh(List<Article> articleList, boolean hasNext) {
        recyclerView.setPullLoadMoreCompleted();
        // Pull-down stays enabled only while the server reports another page, so the gesture turns
        // off after the last page.
        recyclerView.setPullRefreshEnable(hasNext);
        // Reverses the given list in place, and the adapter then keeps that same list as its
        // storage.
        Collections.reverse(articleList);
        articleAdapter.refresh(articleList);
        // Scrolls to the last row after reversal; for 10 articles that is position 9.
        recyclerView.getRecyclerView().scrollToPosition(articleList.size() - 1);

        if (articleList.size() == 0) {
            showEmptyPage();
        } else {
            showContentPage();
        }
    }

    @Override
    public void LoadNextPage(List<Article> articleList, boolean hasNext) {
        recyclerView.setPullLoadMoreCompleted();
        recyclerView.setPullRefreshEnable(hasNext);
        Collections.reverse(articleList);
        // Adds to the adapter's existing list, so ListRefresh must have run first.
        articleAdapter.loadMore(articleList);
        // Scrolling to the count of new rows lands on the first row that was already shown; with 5
        // new articles, position 5 is the old first item.
        recyclerView.getRecyclerView().scrollToPosition(articleList.size());
    }

    @Override
    public void onGetArticleListFailed() {
        // Ends the load, so the list can be pulled again.
        recyclerView.setPullLoadMoreCompleted();
    }
}
