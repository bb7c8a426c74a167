/*
 * The app as the tests and Start run it: the real TeacherApplication, pointed at a fresh stub
 * server (stubs/server) started on a free local port for each boot. Each boot starts, as a new
 * process would, with nothing cached.
 */
package com.quaritor.teacher;

import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.quaritor.android.R;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.User;
import com.quaritor.stubserver.StubServer;
import com.quaritor.teacher.activity.login.LoginActivity;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;

import static org.robolectric.Shadows.shadowOf;

public class TestTeacherApplication extends TeacherApplication {

    public static StubServer server;

    /** Actions of the app's rx schedulers (its backend calls) that are running. */
    private static final AtomicInteger running = new AtomicInteger();

    @Override
    public void onCreate() {
        RxJavaHooks.setOnScheduleAction(new Func1<Action0, Action0>() {
            @Override
            public Action0 call(final Action0 action) {
                return new Action0() {
                    @Override
                    public void call() {
                        // Counted once it runs: a delayed action that is cancelled (a timeout the
                        // answer beat) never runs and so is never left counted.
                        running.incrementAndGet();
                        try {
                            action.call();
                        } finally {
                            running.decrementAndGet();
                        }
                    }
                };
            }
        });
        HttpCache.getInstance().clear();
        HttpCache.getInstance().clearContacts();
        HttpCache.getInstance().clearTodayStar();
        NIMClient.getService(AuthService.class).logout();
        super.onCreate();
    }

    /** Logs in through the login screen, as the user does, and answers the cached login user. */
    public static User logIn(String mobile) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((TextView) activity.findViewById(R.id.login_mobile)).setText(mobile);
        ((TextView) activity.findViewById(R.id.login_password)).setText("123456");
        activity.findViewById(R.id.login_btn).performClick();
        settle();
        return HttpCache.getInstance().getLoginUser();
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
     * A paid order of the user for that resource (resource_type 1 live lesson, 2 course, 3 activity,
     * 4 teacher book) on the stub server: only WeChat could pay one, so the tests set it themselves.
     */
    public static void paid(int userId, int resourceType, int resourceId) {
        JsonObject paid = new JsonObject();
        paid.addProperty("id", 100 + server.table("payOrders").size());
        paid.addProperty("userId", userId);
        paid.addProperty("resource_type", resourceType);
        paid.addProperty("resource_id", resourceId);
        paid.addProperty("pay_way", "wx");
        paid.addProperty("paid", 1);
        paid.addProperty("create_time", System.currentTimeMillis() / 1000);
        server.table("payOrders").add(paid);
    }

    /**
     * Another phone: logs in with the mobile, then sends the call (form fields as name, value...)
     * in that session, and answers the server's reply.
     */
    public static String asAnotherDevice(String mobile, String path, String... form) throws IOException {
        final List<Cookie> session = new ArrayList<>();
        OkHttpClient phone = new OkHttpClient.Builder().cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                session.addAll(cookies);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                return session;
            }
        }).build();
        String[] login = {"user/login", path};
        String[][] forms = {{"mobile", mobile, "password", "123456"}, form};
        String answer = null;
        for (int i = 0; i < 2; i++) {
            FormBody.Builder body = new FormBody.Builder();
            for (int j = 0; j < forms[i].length; j += 2) {
                body.add(forms[i][j], forms[i][j + 1]);
            }
            answer = phone.newCall(new Request.Builder().url(server.url() + login[i]).post(body.build()).build())
                    .execute().body().string();
        }
        return answer;
    }

    /**
     * Lets the calls in flight reach the stub server and their answers reach the main thread:
     * runs the main looper until no call has been running or served and the looper has stayed
     * idle for a quarter of a second (the IM client works on a thread of its own).
     */
    public static void settle() {
        int quiet = 0;
        for (int i = 0; i < 2000 && quiet < 25; i++) {
            boolean idle = running.get() == 0 && server.quiet() && shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = idle ? quiet + 1 : 0;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
