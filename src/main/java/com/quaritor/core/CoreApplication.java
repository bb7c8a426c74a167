/*
 * Base application that sets up shared helpers at startup and exposes a LeakCanary RefWatcher.
 * Subclasses supply the server base URL and the notification event that CoreKit receives.
 */
package com.quaritor.core;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.quaritor.android.common.CommonKit;
import com.quaritor.core.notification.AppEvent;
import com.quaritor.core.share.ShareHelper;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

public abstract class CoreApplication extends MultiDexApplication {
    private static final String TAG = "CoreApplication";
    /**
     * Works from any context because it goes through the application context, which must be a
     * CoreApplication subclass for the cast to succeed.
     */
    public static RefWatcher getRefWatcher(Context context) {
        CoreApplication application = (CoreApplication) context.getApplicationContext();
        return application.refWatcher;
    }
    private RefWatcher refWatcher;
    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate: release" );
        MultiDex.install(this);
        ShareHelper.init(this);
        CommonKit.init(this);
        // LeakCanary runs its heap analysis in a separate process that also creates this
        // application. Core setup is skipped there, while ShareHelper and CommonKit still
        // initialise.
        if (!LeakCanary.isInAnalyzerProcess(this)) {
            // The notification event is handed to CoreKit before CoreKit.init runs.
            CoreKit.setAppEvent(getNotificationEvent());
            CoreKit.init(this,getBaseUrl());
            refWatcher = LeakCanary.install(this);
        }
    }
    public abstract String getBaseUrl();
    public abstract AppEvent getNotificationEvent();
}
