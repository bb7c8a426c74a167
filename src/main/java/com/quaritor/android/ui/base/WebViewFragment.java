/*
 * Creates WebViewFragment instances that carry the page to load in their arguments Bundle under
 * "targetUrl", so the value survives when the system recreates the fragment.
 */
package com.quaritor.android.ui.base;

import android.os.Bundle;

public class WebViewFragment extends JWebViewFragment {


    public static WebViewFragment newInstance(String targetUrl) {

        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("targetUrl", targetUrl);
        fragment.setArguments(bundle);
        return fragment;
    }
}
