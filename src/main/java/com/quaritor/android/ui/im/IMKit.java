/*
 * Wraps the NetEase NIM SDK as a process-wide singleton. init must run first in every process: it
 * keeps the application context and configures NIM with the app key. Only in the app's main
 * process does it also set up pinyin, the UI filters and NimUIKit, and keep the kick-out callback.
 * login wraps NimUIKit.doLogin in an Observable and, once a result arrives, calls initIM to attach
 * the online-status and custom-notification observers and the attachment parsers. logout detaches
 * the observers, logs out and clears NimUIKit's cache.
 */
package com.quaritor.android.ui.im;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.quaritor.android.common.sys.SystemUtil;
import com.quaritor.android.im.NimUIKit;
import com.quaritor.android.im.contact.core.query.PinYin;
import com.quaritor.android.im.session.custom.message.CustomAttachParser;
import com.quaritor.android.im.session.module.MsgForwardFilter;
import com.quaritor.android.im.session.module.MsgRevokeFilter;
import com.quaritor.android.net.exception.ApiException;
import com.quaritor.android.net.modal.ImInfo;
import com.quaritor.android.ui.im.contacts.ContactsListFragment;
import com.quaritor.android.ui.im.push.NotificationKit;
import com.quaritor.android.ui.im.push.PushKit;
import com.quaritor.android.ui.im.push.PushMessageHandler;
import com.quaritor.android.ui.location.DefaultLocationProvider;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public class IMKit {
    private static final String TAG            = "IMKit";
    /**
     * Created eagerly, so every caller shares the same callback, context and push handler.
     */
    private static final IMKit  ourInstance    = new IMKit();
    private              IMCallBack callBack;
    private              Context    context;
    private              PushMessageHandler pushMessageHandler;
    /**
     * Static guard so the observers in initIM are registered only once per process; logout leaves
     * it set.
     */
    private static boolean observersRegistered =        false;

    public static IMKit getInstance() {
        return ourInstance;
    }

    private IMKit() {}

    public void init(Context context, String imKey, IMCallBack callBack) {
        // Stored before setIMKey and inMainProcess run, because both read this field; keeping the
        // application context avoids holding on to an Activity.
        this.context = context.getApplicationContext();

        NotificationKit.getInstance().init(context);

        setIMKey(imKey);

        // The callback is kept only in the main process, so in other processes onKickOut is never
        // called.
        if (inMainProcess()) {
            this.callBack = callBack;
            onInMainProcess();
        }
    }

    /**
     * Only stored here for other code to fetch; IMKit itself never calls it.
     */
    public void setPushMessageHandler(PushMessageHandler handler) {
        pushMessageHandler = handler;
    }

    public PushMessageHandler getPushMessageHandler() {
        return pushMessageHandler;
    }

    public void logout() {
        // Every observe call passes false to stop observing before the SDK logout.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(null, false);
        NIMClient.getService(AuthServiceObserver.class).observeLoginSyncDataStatus(null, false);
        NIMClient.getService(AuthServiceObserver.class).observeOtherClients(null, false);
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(null, false);


        NIMClient.getService(AuthService.class).logout();

        NimUIKit.clearCache();
    }

    /**
     * A cold Observable: nothing happens until something subscribes, and each subscription
     * performs its own login. It emits true for code 200 and otherwise an ApiException built from
     * the code and the exception; DROP backpressure discards items a slow subscriber cannot take.
     */
    public Observable<Boolean> login(final ImInfo imInfo) {
        return Observable.create(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(final Emitter<Boolean> booleanEmitter) {
                NimUIKit.doLogin(new LoginInfo(imInfo.getAccount(), imInfo
                        .getAccessToken()), new RequestCallbackWrapper<LoginInfo>() {
                    @Override
                    public void onResult(int code, LoginInfo result, Throwable exception) {

                        if (code == 200) {
                            booleanEmitter.onNext(true);
                        } else {

                            booleanEmitter.onError(ApiException.IMException(code, exception));
                        }
                        booleanEmitter.onCompleted();
                        // Runs after every result, success or failure, so the observers and
                        // parsers are registered even when login fails.
                        initIM();
                    }
                });
            }
        }, Emitter.BackpressureMode.DROP);
    }

    public void startP2PChatting(Context context, String account) {
        NimUIKit.startP2PSession(context, account);
    }

    public void startTeamChatting(Context context, String teamId) {
        NimUIKit.startTeamSession(context, teamId);
    }

    /**
     * Returns a new fragment on each call.
     */
    public Fragment getContactFragment() {
        return new ContactsListFragment();
    }

    private void onInMainProcess() {
        // Runs only in the main process; the providers and filters in initIMUI are set before
        // NimUIKit.init is called.
        PinYin.init(context);
        PinYin.validate();

        initIMUI();
        NimUIKit.init(context);

    }

    private void initIM() {
        // This block runs once per process; a second login skips it and repeats only the
        // notification toggle and the parser registration below.
        if (!observersRegistered) {
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(new
                    Observer<StatusCode>() {
                @Override
                public void onEvent(StatusCode code) {
                    // Only statuses after which the SDK won't log in again by itself trigger
                    // onKickOut, and only if init kept a callback.
                    if (code.wontAutoLogin() && callBack != null) {
                        callBack.onKickOut();

                    }

                }
            }, true);
            NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(new
                    Observer<CustomNotification>() {
                @Override
                public void onEvent(CustomNotification customNotification) {
                    Log.e(TAG, "onEvent: " + customNotification.getContent());

                    // Only notifications whose sender account is "_sys_push_" are forwarded to
                    // PushKit; all others are just logged.
                    if ("_sys_push_".equals(customNotification.getFromAccount())) {
                        PushKit.getInstance().onNewNotification(customNotification);
                    }
                }
            }, true);
            observersRegistered = true;
        }

        NIMClient.toggleNotification(true);
        // This parser logs each payload and returns no attachment for it; in the main process the
        // branch below then also registers CustomAttachParser.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new
                MsgAttachmentParser() {
            @Override
            public MsgAttachment parse(String s) {
                Log.e(TAG, "parse: " + s);
                return null;
            }
        });
        if (inMainProcess()) {
            NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new
                    CustomAttachParser());
        }

    }

    private void initIMUI() {
        NimUIKit.setLocationProvider(new DefaultLocationProvider());
        NimUIKit.setMsgForwardFilter(new MsgForwardFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                return true;
            }
        });
        NimUIKit.setMsgRevokeFilter(new MsgRevokeFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                return true;
            }
        });
    }

    /**
     * Compares the current process name with the package name, which Android uses as the main
     * process name by default; for example, a service process named "pkg:remote" gives false. This
     * needs context to be set already.
     */
    private boolean inMainProcess() {
        String mainProcessName = context.getPackageName();
        String processName = SystemUtil.getProcessName(context);
        return mainProcessName.equals(processName);
    }

    private void setIMKey(String imKey) {
        Log.e(TAG, "setIMKey");

        // The null second argument gives NIM no login info at startup, so a session starts only
        // through login().
        NIMClient.init(context, null, getDefaultOptions(imKey));

    }


    /**
     * Sets only the app key and a default status-bar notification config; the notifier
     * customization just logs each message's type tip and config, and returns null for both
     * content and ticker.
     */
    private SDKOptions getDefaultOptions(String imKey) {
        SDKOptions options = new SDKOptions();
        options.appKey = imKey;
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        options.statusBarNotificationConfig = config;

        options.messageNotifierCustomization = new MessageNotifierCustomization() {
            @Override
            public String makeNotifyContent(String s, IMMessage imMessage) {
                Log.e(TAG, "makeNotifyContent: " + imMessage.getMsgType().getSendMessageTip() +
                        "__" + imMessage.getConfig());
                return null;
            }

            @Override
            public String makeTicker(String s, IMMessage imMessage) {
                Log.e(TAG, "makeTicker: " + imMessage.getMsgType().getSendMessageTip() + "__" +
                        imMessage.getConfig());
                return null;
            }
        };
        return options;
    }


    /**
     * Receives the kick-out signal from initIM's online-status observer; it is kept only when init
     * runs in the main process.
     */
    public interface IMCallBack {
        void onKickOut();
    }

}
