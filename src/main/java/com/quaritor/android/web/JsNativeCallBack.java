/*
 * Receives page-navigation strings that WebJsBridge forwards from JavaScript goPage calls.
 */
package com.quaritor.android.web;

public interface JsNativeCallBack {
    void goPageEvent(String stringdata);
}
