/*
 * Sets up what the core module shares: the application context (AppCache), the event that
 * receives pushes, and the Retrofit client of the backend. Every answer of the backend is
 * {"code", "message", "data"}: code 0 hands on data, any other code fails the call with an
 * ApiException that carries the server's message. The session cookie that logging in sets is
 * kept for the later calls. Answers are delivered on the main thread.
 */
package com.quaritor.core;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.notification.AppEvent;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CoreKit {

    private static AppEvent appEvent;
    private static Retrofit retrofit;
    private static final Gson gson = new Gson();
    /**
     * One cookie list shared by every request: each saveFromResponse replaces the whole list
     * rather than merging it, and loadForRequest hands all of it to any URL, whatever its host or
     * path.
     */
    private static final List<Cookie> cookies = new ArrayList<>();

    public static void setAppEvent(AppEvent event) {
        appEvent = event;
    }

    public static AppEvent getAppEvent() {
        return appEvent;
    }

    /**
     * This has to run before create or getBaseUrl, which otherwise find retrofit still null.
     */
    public static void init(Context context, String baseUrl) {
        AppCache.setContext(context.getApplicationContext());
        OkHttpClient client = new OkHttpClient.Builder().cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> list) {
                // The lock is needed because OkHttp calls the jar from its worker threads, and
                // loadForRequest returns a copy so that a later clear cannot change a list already
                // in use.
                synchronized (cookies) {
                    cookies.clear();
                    cookies.addAll(list);
                }
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                synchronized (cookies) {
                    return new ArrayList<>(cookies);
                }
            }
        }).addInterceptor(new ResultInterceptor()).build();
        // Retrofit needs the base URL to end in "/", so a base of ".../api" becomes ".../api/".
        // ResultConverterFactory is registered first and never returns null, so it converts every
        // response body; Gson is used only for request bodies.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(client)
                .addCallAdapterFactory(new MainThreadCallAdapterFactory())
                .addConverterFactory(new ResultConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    public static String getBaseUrl() {
        return retrofit.baseUrl().toString();
    }

    /**
     * The backend interface a service declares, bound to the client that init set up.
     */
    public static <T> T create(Class<T> api) {
        return retrofit.create(api);
    }

    /** Fails every call whose answer has a code other than 0, whatever the call's result type. */
    private static class ResultInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());
            // peekBody reads a copy of the body, leaving the original unread for the converter. A
            // body that is not a JSON object, or has no "code", throws here instead.
            JsonObject result = new JsonParser().parse(response.peekBody(Long.MAX_VALUE).charStream()).getAsJsonObject();
            int code = result.get("code").getAsInt();
            if (code != 0) {
                // Throwing here ends the call before the converter runs, so the caller's
                // observable sees an error, never a value.
                throw new ApiException(code, result.get("message").getAsString(), null);
            }
            return response;
        }
    }

    private static class ResultConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody body) {
                    // For {"code":0,"message":"ok","data":{"id":3}}, only {"id":3} is converted to
                    // the method's declared type; a missing or null "data" yields null.
                    JsonElement data = new JsonParser().parse(body.charStream()).getAsJsonObject().get("data");
                    body.close();
                    return data == null || data.isJsonNull() ? null : gson.fromJson(data, type);
                }
            };
        }
    }

    private static class MainThreadCallAdapterFactory extends CallAdapter.Factory {
        /**
         * The Rx adapter subscribes each call on the io scheduler, so the network work stays off
         * the main thread.
         */
        private final RxJavaCallAdapterFactory rx = RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io());

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            @SuppressWarnings("unchecked")
            final CallAdapter<Object, Observable<?>> adapter = (CallAdapter<Object, Observable<?>>) rx.get(returnType, annotations, retrofit);
            // Returning null lets Retrofit look for another adapter; no other is registered, so a
            // method whose return type Rx does not support gets no adapter.
            if (adapter == null) {
                return null;
            }
            return new CallAdapter<Object, Observable<?>>() {
                @Override
                public Type responseType() {
                    return adapter.responseType();
                }

                @Override
                public Observable<?> adapt(Call<Object> call) {
                    // Only delivery moves to the main thread; the request itself still runs on io.
                    return adapter.adapt(call).observeOn(AndroidSchedulers.mainThread());
                }
            };
        }
    }
}
