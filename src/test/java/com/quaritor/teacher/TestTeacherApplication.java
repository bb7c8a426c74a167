/*
 * The app as the tests and Start run it: the real TeacherApplication, pointed at a fresh stub
 * server (stubs/server) started on a free local port for each boot. Each boot starts, as a new
 * process would, with nothing cached.
 */
package com.quaritor.teacher;

import android.os.Looper;

import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.stubserver.StubServer;

import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

public class TestTeacherApplication extends TeacherApplication {

    public static StubServer server;

    @Override
    public void onCreate() {
        HttpCache.getInstance().clear();
        HttpCache.getInstance().clearContacts();
        HttpCache.getInstance().clearTodayStar();
        super.onCreate();
    }

    @Override
    public String getBaseUrl() {
        try {
            if (server != null) {
                server.stop();
            }
            server = new StubServer().start();
            return server.url();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the calls in flight reach the stub server and their answers reach the main thread:
     * runs the main looper until it has stayed idle for a while.
     */
    public static void settle() {
        int quiet = 0;
        for (int i = 0; i < 200 && quiet < 5; i++) {
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = idle ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
