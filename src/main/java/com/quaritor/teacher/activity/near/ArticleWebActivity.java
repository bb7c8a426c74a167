/*
 * Hosts a single web view that loads the URL passed in the intent's url extra, and maps the back
 * key to the web history before closing the screen.
 */
package com.quaritor.teacher.activity.near;

import android.os.Bundle;
import android.view.KeyEvent;

import com.quaritor.android.R;
import com.quaritor.core.base.BaseActivity;
import com.quaritor.utils.JyqWebview;

public class ArticleWebActivity extends BaseActivity {

    private JyqWebview webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);this.setContentView(R.layout.activity_html5_article);
        showContentPage();
        String url = this.getIntent().getStringExtra("url");
        this.init(url);

    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy(); webView is only set in init, so onCreate must have
        // run first.
        webView.destroy();
        super.onDestroy();
    }

    private void init(String url) {
        webView = (JyqWebview) findViewById(R.id.webView);
        webView.initWebview(this, url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With history, back goes one page back and the key is consumed; without it the screen
            // finishes and the key is still passed on to the superclass.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                this.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
