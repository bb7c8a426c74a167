/*
 * Shows a single web page: start() puts the URL into the launching Intent under "url", and
 * onCreate reads it back and places a WebViewFragment for it inside an otherwise empty frame
 * layout.
 */
package com.quaritor.android.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quaritor.android.framework.R;

public class BaseWebViewActivity extends JActivity {
    private static final String TAG       = "webview";
    protected           WebViewFragment webViewFragment;

    public static void start(Context context, String url) {
        context.startActivity(new Intent(context, BaseWebViewActivity.class).putExtra
                ("url", url));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_framelayout);
        showContentPage();
        // A recreated activity (e.g. after rotation) gets its fragment back from the fragment manager.
        webViewFragment = (WebViewFragment) getFragmentManager().findFragmentById(R.id.empty_frame_layout);
        if (webViewFragment == null) {
            // If the "url" extra is missing, getStringExtra yields null, and that null is passed on
            // unchanged.
            webViewFragment = WebViewFragment.newInstance(getIntent().getStringExtra("url"));
            getFragmentManager().beginTransaction().add(R.id.empty_frame_layout, webViewFragment).commit();
        }
    }
}
