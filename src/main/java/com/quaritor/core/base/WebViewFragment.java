/*
 * Builds a web fragment whose target URL is stored in its arguments Bundle under "targetUrl", so
 * the URL survives when the fragment is re-created.
 */
package com.quaritor.core.base;

import android.os.Bundle;

import com.quaritor.android.ui.base.JWebViewFragment;

public class WebViewFragment extends JWebViewFragment {
    public static WebViewFragment newInstance(String targetUrl) {

        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("targetUrl",targetUrl);
        fragment.setArguments(bundle);
        return fragment;
    }
}
