/*
 * Keeps one shared list of listeners and passes each JavaScript goPage call on to all of them in
 * registration order. The bridge is meant to be exposed to page scripts under BridgeName, and
 * listeners join or leave through the register methods.
 */
package com.quaritor.android.web;

import android.webkit.JavascriptInterface;

import java.util.ArrayList;
import java.util.List;

public class WebJsBridge {

    public static final String BridgeName = "hbmapp";

    private static WebJsBridge jsBridge;
    private List<JsNativeCallBack> mCallBacks;
    private WebJsBridge(){
        mCallBacks = new ArrayList<>();
    }

    /**
     * Created lazily on the first call and reused afterwards, so every caller shares the same
     * listener list.
     */
    public static WebJsBridge getInstance() {
        if(jsBridge==null) {
            jsBridge = new WebJsBridge();
        }
        return jsBridge;
    }

    public void registCallBack(JsNativeCallBack callback){
        if(callback!=null){
            mCallBacks.add(callback);
        }
    }

    /**
     * Removes one matching entry only, so a listener registered twice stays registered once.
     */
    public void unregistCallBack(JsNativeCallBack callback){
        if(callback!=null){
            mCallBacks.remove(callback);
        }
    }


    @JavascriptInterface
    public void goPage(String stringdata){
        // Every registered callback receives the same raw string, unparsed.
        for(int i=0;i<mCallBacks.size();i++){
            mCallBacks.get(i).goPageEvent(stringdata);
        }
    }
}
