/*
 * Serializes commands to a Bluetooth device and exposes its replies, state changes and discovered
 * devices as RxJava streams. write queues a request, and processNextRequest sends it only when no
 * earlier request is still awaiting a reply. The controller built in the constructor sends the
 * bytes and reports incoming data and events through mBluetoothListener. That listener matches
 * each reply to currentMessage and republishes everything on two PublishSubjects. mRequestQueue
 * also serves as the lock that guards both the queue and currentMessage, and callers share one
 * instance through getInstance until release drops it.
 */
package com.quaritor.core.bluetooth.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.Pair;

import com.quaritor.core.AppCache;
import com.quaritor.core.bluetooth.controller.BluetoothController;
import com.quaritor.core.bluetooth.message.BMessageType;
import com.quaritor.core.bluetooth.message.BaseMessage;
import com.quaritor.core.bluetooth.receiver.BlueToothReceiver;
import com.quaritor.core.bluetooth.utils.ByteUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subscriptions.Subscriptions;

public class Bluetooth {

    private static final String TAG = "Bluetooth";

    /**
     * Lazily created shared instance; release sets it back to null, so the next getInstance call
     * builds a fresh one.
     */
    private static Bluetooth mClient;

    /**
     * The unsynchronized null test skips locking once the instance exists. The second test inside
     * the lock stops two threads that both saw null from building two instances.
     */
    public static Bluetooth getInstance() {
        if (mClient == null) {
            synchronized (Bluetooth.class) {
                if (mClient == null)
                    mClient = new Bluetooth();
            }
        }
        return mClient;
    }

    /**
     * Requests waiting to be sent, in arrival order; also the monitor for every read or write of
     * currentMessage.
     */
    private final Queue<BaseMessage> mRequestQueue = new LinkedList<>();
    /**
     * The one request that has been sent and is still awaiting its reply, or null when the line is
     * free.
     */
    private BaseMessage currentMessage;
    /**
     * Carries (request, reply) pairs; a null request marks a message that answers no pending
     * request.
     */
    private final PublishSubject<Pair<BaseMessage, BaseMessage>> socketSubject = PublishSubject.create();
    /**
     * Mixed stream of State values, adapter state codes boxed as Integer and found BlueToothDevice
     * objects; each consumer picks its part with ofType.
     */
    private final PublishSubject<Object> broadcastReceiverSubject = PublishSubject.create();


    /**
     * Nothing is queued until the Single is subscribed. It succeeds with the pair whose first
     * element is this very message object, compared by reference, so each call needs its own
     * instance. After 10 seconds without a reply it fails with a TimeoutException and
     * unsubscribes, which runs the cleanup below.
     */
    public Single<Pair<BaseMessage, BaseMessage>> write(final BaseMessage message) {
        Single<Pair<BaseMessage, BaseMessage>> single = Single.create(new Single.OnSubscribe<Pair<BaseMessage, BaseMessage>>() {
            @Override
            public void call(final SingleSubscriber<? super Pair<BaseMessage, BaseMessage>> singleSubscriber) {
                // Subscribing to replies before queueing matters: a PublishSubject does not
                // replay, so a reply arriving quickly could otherwise be missed.
                singleSubscriber.add(socketSubject.asObservable().subscribe(new Action1<Pair<BaseMessage, BaseMessage>>() {
                    @Override
                    public void call(Pair<BaseMessage, BaseMessage> pair) {
                        if (pair.first == message)
                            singleSubscriber.onSuccess(pair);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        singleSubscriber.onError(throwable);
                    }
                }));
                // 收到应答、超时或取消时退订；未得到应答的请求不再挡住后面的请求
                singleSubscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        synchronized (mRequestQueue) {
                            mRequestQueue.remove(message);
                            // The slot is freed and the next request sent only when the abandoned
                            // message was the one on the wire; a message still waiting in the
                            // queue is simply dropped.
                            if (currentMessage == message) {
                                currentMessage = null;
                                processNextRequest();
                            }
                        }
                    }
                }));
                synchronized (mRequestQueue) {
                    mRequestQueue.add(message);
                    processNextRequest();
                }
            }
        });

        return single.timeout(10000, TimeUnit.MILLISECONDS);
    }

    /**
     * 处理队列中的消息，上一条收到应答后才发送下一条
     */
    private void processNextRequest() {
        // Callers hold the mRequestQueue lock. While a request is outstanding this does nothing;
        // the reply handler or the cleanup in write calls it again once the slot frees.
        if (currentMessage == null && !mRequestQueue.isEmpty()) {
            Log.e(TAG, "processNextRequest: " + ByteUtils.byteToString(mRequestQueue.peek().getMessage()));
            currentMessage = mRequestQueue.remove();
            mIBluetooth.write(currentMessage.getMessage());
        }
    }

    /**
     * Emits the replies that onReadData paired with no request, such as records the device pushes
     * on its own, and strips the null first element.
     */
    public Observable<BaseMessage> subscribeFeedback() {
        return socketSubject.asObservable().filter(new Func1<Pair<BaseMessage, BaseMessage>, Boolean>() {
            @Override
            public Boolean call(Pair<BaseMessage, BaseMessage> pair) {
                return pair.first == null;
            }
        }).map(new Func1<Pair<BaseMessage, BaseMessage>, BaseMessage>() {
            @Override
            public BaseMessage call(Pair<BaseMessage, BaseMessage> pair) {
                return pair.second;
            }
        });
    }

    /**
     * Only State values pass; the adapter Integer codes and found devices on the same subject are
     * filtered out.
     */
    public Observable<State> subscribeState() {
        return broadcastReceiverSubject.asObservable().ofType(State.class);
    }

    protected Context mContext;
    private IBluetooth mIBluetooth;

    public BluetoothAdapter mBluetoothAdapter;

    protected BlueToothReceiver mReceiver;

    /**
     * mBluetoothListener is already set here, even though it is declared further down, because
     * field initializers run before the constructor body.
     */
    public Bluetooth() {
        mContext = AppCache.getContext();
        mIBluetooth = new BluetoothController().build(this, mBluetoothListener);
        mBluetoothAdapter = mIBluetooth.getAdapter();
    }

    /**
     * Turns controller callbacks into subject emissions. An event is skipped when its subject has
     * no observers, so events that arrive before anyone subscribes are lost.
     */
    private SimpleBluetoothListener mBluetoothListener = new SimpleBluetoothListener() {

        @Override
        public void onBluetoothServiceStateChanged(State state) {
            super.onBluetoothServiceStateChanged(state);
            if (broadcastReceiverSubject.hasObservers())
                broadcastReceiverSubject.onNext(state);
        }

        @Override
        public void onActionStateChanged(int preState, int state) {
            // The raw int state is boxed to Integer, which is the type enable waits for.
            super.onActionStateChanged(preState, state);
            if (broadcastReceiverSubject.hasObservers())
                broadcastReceiverSubject.onNext(state);
        }

        @Override
        public void onActionScanModeChanged(int preScanMode, int scanMode) {
            super.onActionScanModeChanged(preScanMode, scanMode);
        }

        @Override
        public void onActionDiscoveryStateChanged(String discoveryState) {
            super.onActionDiscoveryStateChanged(discoveryState);
        }

        @Override
        public void onActionDeviceFound(BluetoothDevice device, short rssi) {
            super.onActionDeviceFound(device, rssi);
            if (broadcastReceiverSubject.hasObservers())
                broadcastReceiverSubject.onNext(new BlueToothDevice(device));
        }

        @Override
        public void onReadData(byte[] data) {
            // Empty reads are ignored and leave the pending request untouched.
            if (data.length > 0) {
                Log.e(TAG, "onReadData: " + ByteUtils.byteToString(data));
                BaseMessage received = BaseMessage.parse(currentMessage, data);
                // A SUCCESS reply counts only as the answer to one of the listed command types.
                // With nothing pending, or with any other type pending, it is discarded and
                // currentMessage keeps waiting.
                if (received != null && received.getMessageType() == BMessageType.SUCCESS) {
                    if (currentMessage == null)
                        return;
                    switch (currentMessage.getMessageType()) {
                        case BOUND_TEACHER:
                        case WRITE_CARD:
                        case CALIBRATE_TIME:
                        case SET_VOLUME:
                        case SET_LIMIT_NFC:
                        case SET_SIGN_MODE:
                        case QUERY_DELETE_LIMIT_ID:
                        case SUCCESS:
                            break;
                        default:
                            return;
                    }
                }
                BaseMessage request;
                synchronized (mRequestQueue) {
                    request = currentMessage;
                    // Example: while SET_VOLUME is pending, a pushed RESPONSE_FLOWER yields the
                    // pair (null, record) for subscribeFeedback and SET_VOLUME stays pending.
                    // While QUERY_FLOWER is pending, the same reply becomes (request, reply) and
                    // resolves its write. A null parse result also clears currentMessage, so an
                    // unreadable answer ends the pending request without emitting anything.
                    BMessageType type = received != null ? received.getMessageType() : null;
                    if ((type == BMessageType.RESPONSE_FLOWER || type == BMessageType.RESPONSE_SING_IN) && request != null
                            && request.getMessageType() != BMessageType.QUERY_FLOWER && request.getMessageType() != BMessageType.QUERY_SIGN_IN)
                        request = null;// 魔法棒主动推送的记录不是当前请求的应答
                    else
                        currentMessage = null;
                }
                // This is emitted after currentMessage is cleared, so the cleanup run by a
                // finished write does not free the slot a second time.
                if (received != null && socketSubject.hasObservers())
                    socketSubject.onNext(Pair.create(request, received));
                // Sends the next queued request if the slot is now free.
                synchronized (mRequestQueue) {
                    processNextRequest();
                }
            }
        }
    };

    public boolean isSupportBLE() {
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Listens for adapter state, discovery start and finish, found devices and scan mode changes.
     * It does nothing when the listener or context is missing. The receiver is kept in mReceiver
     * so release can unregister it.
     */
    public void registerReceiver() {
        if (mBluetoothListener == null)
            return;
        if (mContext == null)
            return;
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        mReceiver = new BlueToothReceiver(mBluetoothListener);
        mContext.registerReceiver(mReceiver, filter);
    }

    public boolean isAvailable() {
        return mBluetoothAdapter != null;
    }

    /**
     * Reports false rather than failing when the adapter is absent or release has cleared it.
     */
    public boolean isEnabled() {
        return isAvailable() ? mBluetoothAdapter.isEnabled() : false;
    }

    /**
     * Requires a non-null adapter; each paired platform device is wrapped in a BlueToothDevice.
     */
    private Set<BlueToothDevice> getBondedDevices() {
        Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
        Set<BlueToothDevice> result = new HashSet<>();
        for (BluetoothDevice d : devices) {
            result.add(new BlueToothDevice(d));
        }
        return result;
    }

    /**
     * Emits true at once if the adapter is on. Otherwise it starts listening for the STATE_ON code
     * before asking the adapter to enable, so the state change cannot slip past between the two
     * steps. Other state codes are ignored.
     */
    private Observable<Boolean> enable() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                if (mBluetoothAdapter.isEnabled()) {
                    subscriber.onNext(true);
                } else {
                    broadcastReceiverSubject.asObservable().ofType(Integer.class).subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer code) {
                            if (code == BluetoothAdapter.STATE_ON) {
                                subscriber.onNext(true);
                            }
                        }
                    });
                    mBluetoothAdapter.enable();
                }
            }
        });
    }

    /**
     * Emits the already paired devices plus every device reported while scanning. Each
     * subscription to the inner stream cancels any scan, then starts a new one. Paired devices are
     * emitted whether or not they are in range.
     */
    public Observable<BlueToothDevice> startScanDevice() {
        return enable().concatMap(new Func1<Boolean, Observable<BlueToothDevice>>() {
            @Override
            public Observable<BlueToothDevice> call(Boolean enabled) {
                Log.e(TAG, "call: " + enabled);
                Set<BlueToothDevice> devices = getBondedDevices();
                Log.e(TAG, "call: " + Arrays.deepToString(devices.toArray()));
                return broadcastReceiverSubject.asObservable().ofType(BlueToothDevice.class)
                        .mergeWith(Observable.from(devices))
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                mIBluetooth.cancelScan();
                                mIBluetooth.startScan();
                            }
                        });
            }
        });
    }

    /**
     * Once the adapter is on, this stops scanning, starts the connection and emits true for each
     * STATE_CONNECTED state; other states are only logged.
     */
    public Observable<Boolean> connect(final BlueToothDevice device) {
        return enable().concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
            @Override
            public Observable<? extends Boolean> call(Boolean aBoolean) {
                return Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(final Subscriber<? super Boolean> subscriber) {
                        broadcastReceiverSubject.asObservable().ofType(State.class)
                                .filter(new Func1<State, Boolean>() {
                                    @Override
                                    public Boolean call(State state) {
                                        Log.e(TAG, "connect: " + state);
                                        return state == State.STATE_CONNECTED;
                                    }
                                }).subscribe(new Action1<State>() {
                            @Override
                            public void call(State state) {
                                Log.e(TAG, "connect.subscribe: " + state);
                                subscriber.onNext(true);
                            }
                        });
                        mIBluetooth.cancelScan();
                        mIBluetooth.connect(device);
                    }
                });
            }
        });
    }

    /**
     * Throws a RuntimeException when the adapter is missing or off. getRemoteDevice itself rejects
     * a malformed MAC with IllegalArgumentException.
     */
    public BluetoothDevice findDeviceByMac(String mac) {
        if (!isAvailable() || !isEnabled()) {
            throw new RuntimeException("Bluetooth is not avaliable!");
        }
        return mBluetoothAdapter.getRemoteDevice(mac);
    }


    /**
     * Tears down in this order: adapter reference, receiver, controller, queued requests, then the
     * singleton. A request already awaiting its reply is not failed here; its Single ends by
     * timeout. The instance must not be used afterwards because mIBluetooth is null; getInstance
     * builds a new one.
     */
    public void release() {
        Log.e(TAG, "release: ");
        mBluetoothAdapter = null;
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        mIBluetooth.release();
        synchronized (mRequestQueue) {
            mRequestQueue.clear();
        }
        mIBluetooth = null;
        mClient = null;
    }

    /**
     * Delegates to the controller, so it is valid only before release.
     */
    public State getConnectionState() {
        return mIBluetooth.getConnectionState();
    }
}
