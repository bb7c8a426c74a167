/*
 * Tests the public articles list and the article detail screen. The first page holds 10 articles,
 * oldest at the top and newest at the bottom. A pull refresh puts the 2 older articles above them,
 * and tapping the last row opens ArticleWebActivity on article 12's page. When one pull fails, the
 * list stays at 10 rows. The next pull, after the bad row is removed, still loads the older page.
 * The detail screen loads the URL it was started with and registers the app's script bridge on its
 * web view.
 */
package com.quaritor.teacher.activity.session;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonPrimitive;
import com.quaritor.android.R;
import com.quaritor.android.web.WebJsBridge;
import com.quaritor.teacher.TestTeacherApplication;
import com.quaritor.teacher.activity.near.ArticleWebActivity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.quaritor.teacher.TestTeacherApplication.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublicArticleActivityTest {

    /**
     * Binds a fresh view holder of type 0 to the position and reads its title. This way a row can
     * be read even if the RecyclerView has not laid it out.
     */
    private static String title(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, position);
        return ((TextView) row.itemView.findViewById(R.id.item_public_article_title)).getText().toString();
    }

    @Test
    public void theNewestPageShowsNewestLastAPullAddsTheOlderAndATapOpensTheArticle() {
        TestTeacherApplication.logIn("13800000002");
        PublicArticleActivity screen = Robolectric.buildActivity(PublicArticleActivity.class).setup().get();
        TestTeacherApplication.settle();
        PullLoadMoreRecyclerView pull = screen.findViewById(R.id.public_article_recycler);
        RecyclerView list = pull.getRecyclerView();
        // The first load shows one page of 10 articles.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("幼儿午睡的重要性", title(list, 0));
        // Row 9, the last row, holds the newest article of this page.
        assertEquals("亲子运动小游戏推荐", title(list, 9));

        pull.refresh();
        TestTeacherApplication.settle();
        // A refresh adds the 2 older articles above the existing rows: 10 + 2 = 12.
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("冬季如何预防幼儿感冒", title(list, 0));
        // The newest article moves from row 9 to row 11, because the two older ones sit above it.
        assertEquals("亲子运动小游戏推荐", title(list, 11));

        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        // The last row, 11, is bound and clicked. Its article id is 12, which the URL check below
        // relies on.
        list.getAdapter().bindViewHolder(row, 11);
        row.itemView.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ArticleWebActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is used to build the web screen, so whatever the tap put in it
        // decides the URL.
        Activity web = Robolectric.buildActivity(ArticleWebActivity.class, next).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("files/articles/12.html"));
    }

    @Test
    public void aFailedPullLetsTheNextPullLoadThatOlderPage() {
        TestTeacherApplication.logIn("13800000002");
        PublicArticleActivity screen = Robolectric.buildActivity(PublicArticleActivity.class).setup().get();
        TestTeacherApplication.settle();
        PullLoadMoreRecyclerView pull = screen.findViewById(R.id.public_article_recycler);
        RecyclerView list = pull.getRecyclerView();

        // A row the server cannot read: its article calls fail until it is gone.
        server.table("articles").add(new JsonPrimitive(0));
        pull.refresh();
        TestTeacherApplication.settle();
        // A failed pull leaves the list at its first 10 rows.
        assertEquals(10, list.getAdapter().getItemCount());
        // The last row of the table is the one added above, so removing it brings the articles
        // back to normal.
        server.table("articles").remove(server.table("articles").size() - 1);
        pull.refresh();
        TestTeacherApplication.settle();
        // Reaching 12 rows shows the failed pull did not move the paging past the older page.
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void theArticleDetailScreenLoadsItsPageWithTheAppsScriptBridge() {
        // A plain Activity is enough to call the static starter and capture its intent.
        Activity from = Robolectric.setupActivity(Activity.class);
        ArticleDetailActivity.start(from, "https://app-release.example/a.html");
        Intent next = shadowOf(from).getNextStartedActivity();
        ArticleDetailActivity screen = Robolectric.buildActivity(ArticleDetailActivity.class, next).setup().get();
        // The web view is taken as the first child of the fragment's container view.
        WebView page = (WebView) ((android.view.ViewGroup) screen.findViewById(R.id.article_detail_fragment)).getChildAt(0);

        assertEquals("https://app-release.example/a.html", shadowOf(page).getLastLoadedUrl());
        // The exact bridge singleton must be registered under its bridge name, not a copy.
        assertSame(WebJsBridge.getInstance(), shadowOf(page).getJavascriptInterface(WebJsBridge.BridgeName));
    }
}
