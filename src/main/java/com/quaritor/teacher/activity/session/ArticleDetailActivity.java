/*
 * Displays a single article by loading its URL, passed as the "url" extra by start, into a
 * WebViewFragment placed in article_detail_fragment.
 */
package com.quaritor.teacher.activity.session;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quaritor.android.R;
import com.quaritor.core.base.BaseActivity;
import com.quaritor.core.base.WebViewFragment;

public class ArticleDetailActivity extends BaseActivity {
    private String articleUrl;

    public static void start(Context context, String articleUrl) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("url", articleUrl);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        showContentPage();
        // Must run before the transaction, because articleUrl is read when the fragment is
        // created.
        parseIntent();
        // Uses replace, so if onCreate runs again after recreation the old fragment in the
        // container is swapped rather than stacked.
        getFragmentManager().beginTransaction()
                .replace(R.id.article_detail_fragment, WebViewFragment.newInstance(articleUrl))
                .commit();
    }
    private void parseIntent() {
        this.articleUrl=getIntent().getStringExtra("url");
    }
}
