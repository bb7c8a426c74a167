/*
 * The web view of the article page: initWebview turns on scripts and page storage, keeps the
 * links it follows inside the view, titles the activity with the page's title and loads the
 * address.
 */
package com.quaritor.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class JyqWebview extends WebView {

    public JyqWebview(Context context) {
        super(context);
    }

    public JyqWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JyqWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebview(final Activity activity, String url) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                activity.setTitle(title);
            }
        });
        loadUrl(url);
    }
}
