/*
 * A WebView page (platform Fragment, added through getFragmentManager) that loads the
 * "targetUrl" argument and exposes WebJsBridge to the page's scripts under its BridgeName.
 */
package com.quaritor.android.ui.base;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaritor.android.web.WebJsBridge;

public class JWebViewFragment extends Fragment {

    protected WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(WebJsBridge.getInstance(), WebJsBridge.BridgeName);
        webView.loadUrl(getArguments().getString("targetUrl"));
        return webView;
    }
}
