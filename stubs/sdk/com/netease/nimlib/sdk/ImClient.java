/*
 * Stand-in for the NetEase NIM SDK's client (no registry serves it, and its IM server can't be
 * had): the one object behind every service NIMClient.getService hands out, a thin client of the
 * IM calls ("im/...") of the stub server, which serves them at the app's backend address,
 * com.quaritor.core.CoreKit.getBaseUrl(). Calls run one at a time on a background thread and
 * answer on the main thread. Logging in keeps the session cookie the server sets; while logged in
 * the client polls "im/poll" every second and hands the new messages from others, the recent
 * contacts they change and the custom notifications queued for the account to the observers.
 */
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.quaritor.core.CoreKit;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ImClient implements AuthService, AuthServiceObserver, MsgService, MsgServiceObserve, TeamService {

    private static final String TAG = "ImClient";
    public static final Gson GSON = new Gson();
    static final ImClient INSTANCE = new ImClient();

    private static final Type MESSAGES = new TypeToken<List<IMMessage>>() {}.getType();
    private static final Type RECENTS = new TypeToken<List<RecentContact>>() {}.getType();
    private static final Type NOTIFICATIONS = new TypeToken<List<CustomNotification>>() {}.getType();
    private static final Type TEAMS = new TypeToken<List<Team>>() {}.getType();
    private static final Type MEMBERS = new TypeToken<List<TeamMember>>() {}.getType();

    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "nim");
        thread.setDaemon(true);
        return thread;
    });
    private final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<LoginSyncStatus>> syncObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<OnlineClient>>> clientObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<IMMessage>>> messageObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<CustomNotification>> notificationObservers = new CopyOnWriteArrayList<>();
    private volatile MsgAttachmentParser parser;
    private volatile String account;
    // Touched on the worker thread only.
    private String session;
    private long lastId;
    private boolean synced;
    private ScheduledFuture<?> poll;

    /** The logged-in account, null when logged out. */
    public static String account() {
        return INSTANCE.account;
    }

    /** A custom message's attachment, from its stored JSON, by the last registered parser. */
    public static MsgAttachment parse(String attach) {
        MsgAttachmentParser parser = INSTANCE.parser;
        return parser == null ? null : parser.parse(attach);
    }

    // ---- AuthService

    @Override
    public InvocationFuture<LoginInfo> login(final LoginInfo info) {
        return call(() -> {
            stopPoll();
            session = null;
            fire(statusObservers, StatusCode.LOGINING);
            JsonObject answer;
            try {
                answer = post("login", "account", info.getAccount(), "token", info.getToken()).getAsJsonObject();
            } catch (Exception e) {
                fire(statusObservers, e instanceof ImError && ((ImError) e).code == 302 ? StatusCode.PWD_ERROR : StatusCode.UNLOGIN);
                throw e;
            }
            account = info.getAccount();
            lastId = answer.get("lastId").getAsLong();
            synced = false;
            fire(statusObservers, StatusCode.LOGINED);
            fire(syncObservers, LoginSyncStatus.BEGIN_SYNC);
            // NIM pushes new messages over its own connection, while this stub polls the server
            // every second, starting one second after login, for what came after lastId.
            poll = worker.scheduleWithFixedDelay(this::poll, 1, 1, TimeUnit.SECONDS);
            return info;
        });
    }

    @Override
    public void logout() {
        worker.execute(() -> {
            stopPoll();
            session = null;
            if (account != null) {
                account = null;
                fire(statusObservers, StatusCode.UNLOGIN);
            }
        });
    }

    // ---- AuthServiceObserver

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        observe(statusObservers, observer, register);
    }

    @Override
    public void observeLoginSyncDataStatus(Observer<LoginSyncStatus> observer, boolean register) {
        observe(syncObservers, observer, register);
    }

    @Override
    public void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register) {
        // Observers registered here are never told anything, whereas NIM reports the account's
        // other logged-in devices.
        observe(clientObservers, observer, register);
    }

    // ---- MsgService

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    @Override
    public InvocationFuture<Void> sendMessage(final IMMessage message, boolean resend) {
        // The resend flag is ignored, so a resent message is posted exactly like a new one.
        return call(() -> {
            RecentContact recent = GSON.fromJson(post("send", "message", GSON.toJson(message)), RecentContact.class);
            fire(recentObservers, Collections.singletonList(recent));
            return null;
        });
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(final IMMessage anchor, final QueryDirectionEnum direction, final int limit, final boolean asc) {
        return call(() -> {
            List<IMMessage> messages = GSON.fromJson(post("messages", "sessionId", anchor.getSessionId(), "sessionType",
                    anchor.getSessionType(), "time", anchor.getTime(), "direction", direction, "limit", limit), MESSAGES);
            if (!asc) {
                Collections.reverse(messages);
            }
            return messages;
        });
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        // NIM reads recent contacts from its local store; here each query is a round trip to the
        // server.
        return call(() -> GSON.<List<RecentContact>>fromJson(post("recents"), RECENTS));
    }

    @Override
    public void clearUnreadCount(final String contactId, final SessionTypeEnum sessionType) {
        call(() -> {
            JsonElement recent = post("read", "sessionId", contactId, "sessionType", sessionType);
            if (!recent.isJsonNull()) {
                fire(recentObservers, Collections.singletonList(GSON.fromJson(recent, RecentContact.class)));
            }
            return null;
        });
    }

    @Override
    public void deleteRecentContact2(final String contactId, final SessionTypeEnum sessionType) {
        call(() -> post("deleteRecent", "sessionId", contactId, "sessionType", sessionType));
    }

    @Override
    public void clearMsgDatabase(boolean clearRecent) {
        // clearRecent is not sent, so the server alone decides whether recent contacts go too; NIM
        // clears them only when it is true.
        call(() -> post("clear"));
    }

    // ---- MsgServiceObserve

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observe(messageObservers, observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        observe(recentObservers, observer, register);
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        observe(notificationObservers, observer, register);
    }

    // ---- TeamService

    @Override
    public InvocationFuture<List<Team>> queryTeamList() {
        return call(() -> GSON.<List<Team>>fromJson(post("teams"), TEAMS));
    }

    @Override
    public InvocationFuture<Team> queryTeam(final String tid) {
        return call(() -> GSON.fromJson(post("team", "tid", tid), Team.class));
    }

    @Override
    public InvocationFuture<List<TeamMember>> queryMemberList(final String tid) {
        return call(() -> GSON.<List<TeamMember>>fromJson(post("members", "tid", tid), MEMBERS));
    }

    @Override
    public List<TeamMember> queryMutedTeamMembers(final String tid) {
        // Synchronous as in NIM, but here the calling thread waits while the worker fetches every
        // member from the server and keeps the muted ones; any failure, including an interrupted
        // wait, gives null instead of a list.
        try {
            return worker.submit(() -> {
                List<TeamMember> muted = new ArrayList<>();
                for (TeamMember member : GSON.<List<TeamMember>>fromJson(post("members", "tid", tid), MEMBERS)) {
                    if (member.isMute()) {
                        muted.add(member);
                    }
                }
                return muted;
            }).get();
        } catch (Exception e) {
            Log.w(TAG, "queryMutedTeamMembers: " + e);
            return null;
        }
    }

    // ---- the poll, the calls and the main thread

    private void poll() {
        try {
            JsonObject answer = post("poll", "after", lastId).getAsJsonObject();
            lastId = answer.get("lastId").getAsLong();
            List<IMMessage> messages = GSON.fromJson(answer.get("messages"), MESSAGES);
            if (!messages.isEmpty()) {
                fire(messageObservers, messages);
                fire(recentObservers, GSON.<List<RecentContact>>fromJson(answer.get("recents"), RECENTS));
            }
            List<CustomNotification> notifications = GSON.fromJson(answer.get("notifications"), NOTIFICATIONS);
            for (CustomNotification notification : notifications) {
                fire(notificationObservers, notification);
            }
            if (!synced) {
                synced = true;
                fire(syncObservers, LoginSyncStatus.SYNC_COMPLETED);
            }
        } catch (Exception e) {
            if (e instanceof ImError && ((ImError) e).code == 401) {
                // The server no longer knows the session.
                stopPoll();
                session = null;
                account = null;
                // In NIM, KICKOUT means another device took the login; here it is fired whenever a
                // poll gets code 401, and the poll stops until the next login.
                fire(statusObservers, StatusCode.KICKOUT);
            } else {
                Log.w(TAG, "poll: " + e);
            }
        }
    }

    private void stopPoll() {
        if (poll != null) {
            poll.cancel(false);
            poll = null;
        }
    }

    /** Posts params (name, value, name, value...) to "im/<action>" and answers the data. */
    private JsonElement post(String action, Object... params) throws IOException, ImError {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1] == null ? "" : String.valueOf(params[i + 1]), "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(CoreKit.getBaseUrl() + "im/" + action).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (session != null) {
            http.setRequestProperty("Cookie", "sid=" + session);
        }
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        String cookie = http.getHeaderField("Set-Cookie");
        if (cookie != null && cookie.startsWith("sid=")) {
            session = cookie.substring(4, cookie.indexOf(';'));
        }
        JsonObject answer;
        try (Reader in = new InputStreamReader(http.getInputStream(), "UTF-8")) {
            answer = new JsonParser().parse(in).getAsJsonObject();
        }
        int code = answer.get("code").getAsInt();
        if (code != 0) {
            throw new ImError(code, answer.get("message").getAsString());
        }
        return answer.get("data");
    }

    private <T> InvocationFuture<T> call(final Callable<T> work) {
        final Call<T> call = new Call<>();
        worker.execute(() -> {
            try {
                call.finish(work.call(), null);
            } catch (Exception e) {
                call.finish(null, e);
            }
        });
        return call;
    }

    private <T> void fire(final List<Observer<T>> observers, final T event) {
        main(() -> {
            for (Observer<T> observer : observers) {
                observer.onEvent(event);
            }
        });
    }

    private static <T> void observe(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (!register) {
            observers.remove(observer);
        } else if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    private static void main(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A call the IM server refused, with its code. */
    private static final class ImError extends Exception {
        final int code;

        ImError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One call under way; its answer goes to the callback once both are there. */
    private static final class Call<T> implements InvocationFuture<T> {
        private RequestCallback<T> callback;
        private boolean done;
        private T result;
        private Exception error;

        @Override
        public synchronized void setCallback(RequestCallback<T> callback) {
            this.callback = callback;
            deliver();
        }

        synchronized void finish(T result, Exception error) {
            this.done = true;
            this.result = result;
            this.error = error;
            deliver();
        }

        private void deliver() {
            if (!done || callback == null) {
                return;
            }
            final RequestCallback<T> to = callback;
            final T value = result;
            final Exception failure = error;
            callback = null;
            main(() -> {
                if (failure == null) {
                    to.onSuccess(value);
                } else if (failure instanceof ImError) {
                    to.onFailed(((ImError) failure).code);
                } else {
                    to.onException(failure);
                }
            });
        }
    }
}
