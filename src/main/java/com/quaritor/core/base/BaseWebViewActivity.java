/*
 * Shows a web page inside a full-screen fragment. start passes the URL as the "url" extra, and
 * onCreate wraps it in a WebViewFragment that is added to the empty frame layout.
 */
package com.quaritor.core.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quaritor.android.core.R;
import com.quaritor.android.ui.base.JActivity;

public class BaseWebViewActivity extends JActivity {

    private static final String TAG = "webview";

    /**
     * Protected so subclasses can reach the hosted fragment after onCreate.
     */
    protected WebViewFragment webViewFragment;

    public static void start(Context context, String url) {
        context.startActivity(new Intent(context, BaseWebViewActivity.class).putExtra("url",url));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_framelayout);
        showContentPage();
        // A recreated activity (e.g. after rotation) gets its fragment back from the fragment manager.
        webViewFragment = (WebViewFragment) getFragmentManager().findFragmentById(R.id.empty_frame_layout);
        if (webViewFragment == null) {
            webViewFragment = WebViewFragment.newInstance(getIntent().getStringExtra("url"));
            getFragmentManager().beginTransaction().add(R.id.empty_frame_layout,webViewFragment).commit();
        }
    }
}
