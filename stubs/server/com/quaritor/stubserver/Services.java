/*
 * Stands in for the phone's running of the app's services, which the wand's jobs need: Robolectric
 * only records the services an app starts or binds. create() builds each service the manifest
 * declares and hands its binder to whoever binds it; run() gives each recorded start to its
 * service (an IntentService handles it on its own thread). Call run() as the app runs.
 */
package com.quaritor.stubserver;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class Services {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private int startId;

    public Services create() throws Exception {
        ServiceInfo[] declared = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : declared) {
            ServiceController<? extends Service> service = Robolectric
                    .buildService(Class.forName(info.name).asSubclass(Service.class)).create();
            running.put(info.name, service);
            Intent intent = new Intent().setClassName(app, info.name);
            IBinder binder;
            try {
                binder = service.get().onBind(intent);
            } catch (RuntimeException e) {
                continue;
            }
            if (binder != null) {
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                        intent, new ComponentName(app, info.name), binder);
            }
        }
        return this;
    }

    public void run() {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            ServiceController<? extends Service> service = running.get(intent.getComponent().getClassName());
            if (service != null) {
                service.withIntent(intent).startCommand(0, ++startId);
            }
        }
    }
}
