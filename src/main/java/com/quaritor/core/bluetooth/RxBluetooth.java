/*
 * Wraps the shared Bluetooth singleton in static RxJava 1 calls. Most commands build a
 * BluetoothMessage, pass it to Bluetooth.write, and map the returned message pair to a Boolean, a
 * count or a reply. Most commands also get a 10-second timeout that fails with an Exception, run
 * their work on an io or new thread, and deliver results on the Android main thread. Binding a
 * baby first connects and calibrates the clock through validateDevice unless the link state is
 * STATE_LISTEN. The class also converts MAC addresses between the classic and LE forms that
 * BlueToothDevice stores.
 */
package com.quaritor.core.bluetooth;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.quaritor.core.bluetooth.base.BlueToothDevice;
import com.quaritor.core.bluetooth.base.Bluetooth;
import com.quaritor.core.bluetooth.base.State;
import com.quaritor.core.bluetooth.message.BMessageType;
import com.quaritor.core.bluetooth.message.BaseMessage;
import com.quaritor.core.bluetooth.message.BluetoothMessage;
import com.quaritor.core.http.service.MagicDeviceService;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RxBluetooth {

    private static final String TAG = "RxBluetooth";

    /**
     * 经典地址转换为 LE 地址
     *
     * @param mac
     * @return
     */
    public static String transformClassicToLE(String mac) {
        return transformMacAddress(mac, true);
    }

    /**
     * LE 地址转换为 经典地址
     *
     * @param mac
     * @return
     */
    public static String transformLEToClassic(String mac) {
        return transformMacAddress(mac, false);
    }

    /**
     * Only the sixth octet changes: it is parsed as hex, shifted 0x10 up (classic to LE) or down
     * (LE to classic), masked to one byte and printed as two uppercase hex digits, so the shift
     * wraps around. For example, classic ...:0F becomes ...:1F and classic ...:F5 becomes ...:05,
     * while LE ...:05 maps back to ...:F5.
     */
    private static String transformMacAddress(String mac, boolean classicToLE) {
        if (mac != null && mac.length() != 17) {

        }
        String[] strAdd = mac.split(":");
        Log.e(TAG, "transformMacAddress: " + Arrays.deepToString(strAdd));
        // Input that does not split into exactly six colon-separated parts is returned unchanged.
        if (strAdd.length == 6) {
            // The cast to byte makes values above 0x7F negative, so 0xF5 becomes -11. The & 0xff
            // below runs after the addition or subtraction, because + and - bind tighter, and
            // brings -11 + 16 = 5 back into the range 0..255.
            byte b = (byte) Integer.parseInt(strAdd[5], 16);
            if (classicToLE) {
                strAdd[5] = String.format("%02X", b + 0x10 & 0xff);
            } else {
                strAdd[5] = String.format("%02X", b - 0x10 & 0xff);
            }
            // The first five octets keep their original text and case; only the last is rewritten
            // in uppercase.
            mac = TextUtils.join(":", strAdd);
        }
        return mac;
    }

    /**
     * 绑定宝宝
     * 先和蓝牙连接
     * 再发送数据
     *
     * @param babyId
     */
    public static Single<Boolean> boundBaby(final int babyId) {
        // Emits true once the connection step is done. If the state already equals STATE_LISTEN it
        // continues at once; otherwise it loads the device from MagicDeviceService and runs
        // validateDevice first, and any error from that step fails the whole Single.
        return Single.create(new Single.OnSubscribe<Boolean>() {
            @Override
            public void call(final SingleSubscriber<? super Boolean> singleSubscriber) {
                if (Bluetooth.getInstance().getConnectionState() != State.STATE_LISTEN) {
                    MagicDeviceService.getDeviceInfo().toSingle()
                            .flatMap(new Func1<BlueToothDevice, Single<?>>() {
                                @Override
                                public Single<?> call(BlueToothDevice device) {
                                    // validateDevice connects, applies its own 10-second connect
                                    // timeout and then calibrates the device clock.
                                    return validateDevice(device);
                                }
                            })
                            .subscribe(new SingleSubscriber<Object>() {
                                @Override
                                public void onSuccess(Object value) {
                                    // Passes true on whatever Boolean validateDevice emitted; only
                                    // an error stops the write-card step.
                                    singleSubscriber.onSuccess(true);
                                }

                                @Override
                                public void onError(Throwable error) {
                                    singleSubscriber.onError(error);
                                }
                            });
                } else {
                    singleSubscriber.onSuccess(true);
                }
            }
        })
                .flatMap(new Func1<Boolean, Single<? extends Boolean>>() {
                    @Override
                    public Single<? extends Boolean> call(Boolean aBoolean) {
                        // The write-card command is sent only after the step above succeeds. A
                        // reply slower than 10 seconds becomes an error rather than false.
                        return Bluetooth.getInstance().write(BluetoothMessage.createWriteCard(babyId))
                                .timeout(10000, TimeUnit.MILLISECONDS, Single.create(new Single.OnSubscribe<Pair<BaseMessage, BaseMessage>>() {
                                    @Override
                                    public void call(SingleSubscriber<? super Pair<BaseMessage, BaseMessage>> singleSubscriber) {
                                        singleSubscriber.onError(new Exception("等待超时"));
                                    }
                                }))
                                .map(new Func1<Pair<BaseMessage, BaseMessage>, Boolean>() {
                                    @Override
                                    public Boolean call(Pair<BaseMessage, BaseMessage> baseMessageBaseMessagePair) {
                                        // True only when the pair's first message is WRITE_CARD
                                        // and its second is SUCCESS; any other combination yields
                                        // false.
                                        return baseMessageBaseMessagePair.first.getMessageType() == BMessageType.WRITE_CARD &&
                                                baseMessageBaseMessagePair.second.getMessageType() == BMessageType.SUCCESS;
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 添加蓝牙状态监听
     *
     * @return
     */
    public static Observable<State> listen() {
        // State changes are moved to the main thread so subscribers can update UI directly.
        return Bluetooth.getInstance().subscribeState().observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 监听蓝牙反馈数据
     *
     * @return
     */
    public static Observable<BaseMessage> listenMessage() {
        // Unlike listen, no observeOn is applied, so messages arrive on whatever thread Bluetooth
        // emits them.
        return Bluetooth.getInstance().subscribeFeedback();
    }

    /**
     * 设置音量
     */
    public static Single<Boolean> setVolume(int progress) {
        // The timeout is placed before subscribeOn and observeOn, so a timeout error also reaches
        // the subscriber on the main thread.
        return Bluetooth.getInstance().write(BluetoothMessage.createVolume(progress))
                .map(new Func1<Pair<BaseMessage, BaseMessage>, Boolean>() {
                    @Override
                    public Boolean call(Pair<BaseMessage, BaseMessage> baseMessageBaseMessagePair) {
                        return baseMessageBaseMessagePair.first.getMessageType() == BMessageType.SET_VOLUME &&
                                baseMessageBaseMessagePair.second.getMessageType() == BMessageType.SUCCESS;
                    }
                })
                .timeout(10000, TimeUnit.MILLISECONDS, Single.create(new Single.OnSubscribe<Boolean>() {
                    @Override
                    public void call(SingleSubscriber<? super Boolean> singleSubscriber) {
                        singleSubscriber.onError(new Exception("等待超时"));
                    }
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 开始扫描设备
     *
     * @return
     */
    public static Observable<BlueToothDevice> ScanDevice() {
        // Returns the scan stream as it is, without a scheduler or timeout.
        return Bluetooth.getInstance().startScanDevice();
    }

    /**
     * 下一个花苞
     *
     * @return
     */
    public static Single<BaseMessage> getNextCacheFlower() {
        // Sends the message built by createSuccess and returns only the pair's second message,
        // without checking its type, so callers must inspect what came back.
        return Bluetooth.getInstance().write(BluetoothMessage.createSuccess())
                .map(new Func1<Pair<BaseMessage, BaseMessage>, BaseMessage>() {
                    @Override
                    public BaseMessage call(Pair<BaseMessage, BaseMessage> baseMessageBaseMessagePair) {
                        return baseMessageBaseMessagePair.second;
                    }
                })
                .timeout(10000, TimeUnit.MILLISECONDS, Single.create(new Single.OnSubscribe<BaseMessage>() {
                    @Override
                    public void call(SingleSubscriber<? super BaseMessage> singleSubscriber) {
                        singleSubscriber.onError(new Exception("等待超时"));
                    }
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取花苞
     *
     * @return
     */
    public static Single<BaseMessage> getCacheFlower() {
        // Here the timeout is chained after observeOn, so a timeout error is emitted from the
        // timeout operator's scheduler, not the main thread; a normal reply still arrives on the
        // main thread.
        return Bluetooth.getInstance().write(BluetoothMessage.createQueryFlower())
                .map(new Func1<Pair<BaseMessage, BaseMessage>, BaseMessage>() {
                    @Override
                    public BaseMessage call(Pair<BaseMessage, BaseMessage> baseMessageBaseMessagePair) {
                        return baseMessageBaseMessagePair.second;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(10000, TimeUnit.MILLISECONDS, Single.create(new Single.OnSubscribe<BaseMessage>() {
                    @Override
                    public void call(SingleSubscriber<? super BaseMessage> singleSubscriber) {
                        singleSubscriber.onError(new Exception("等待超时"));
                    }
                }));
    }

    /**
     * 限制NFC
     */
    public static Single<Pair<BaseMessage, BaseMessage>> limitNFC() {
        // Sends createLimitNFC(false) and returns the raw pair, with no mapping, timeout or
        // scheduler, so it runs on the subscribing thread.
        return Bluetooth.getInstance().write(BluetoothMessage.createLimitNFC(false));
    }

    /**
     * 关闭蓝牙
     */
    public static void close() {
        Bluetooth.getInstance().release();
    }

    /**
     * 绑定老师
     * 验证登录的老师
     *
     * @param teacherId
     */
    public static Single<Boolean> boundTeacher(final int teacherId) {
        // Unlike most commands here, no timeout or schedulers are applied. The result is true only
        // for a BOUND_TEACHER / SUCCESS pair.
        return Bluetooth.getInstance().write(BluetoothMessage.createBoundTeacher(teacherId))
                .map(new Func1<Pair<BaseMessage, BaseMessage>, Boolean>() {
                    @Override
                    public Boolean call(Pair<BaseMessage, BaseMessage> baseMessageBaseMessagePair) {
                        return baseMessageBaseMessagePair.first.getMessageType() == BMessageType.BOUND_TEACHER &&
                                baseMessageBaseMessagePair.second.getMessageType() == BMessageType.SUCCESS;
                    }
                });
    }

    /**
     * 设备验证
     *
     * @param device
     * @return
     */
    public static Single<Boolean> validateDevice(final BlueToothDevice device) {
        // Adapts the Observable from connect into a Single by forwarding its Boolean and its
        // error. If nothing arrives within 10 seconds, the fallback Single fails with a
        // connection-timeout Exception.
        return Single.create(new Single.OnSubscribe<Boolean>() {
            @Override
            public void call(final SingleSubscriber<? super Boolean> singleSubscriber) {
                Bluetooth.getInstance().connect(device)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                singleSubscriber.onSuccess(aBoolean);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                singleSubscriber.onError(throwable);
                            }
                        });
            }
        })
                .timeout(10000, TimeUnit.MILLISECONDS, Single.create(new Single.OnSubscribe<Boolean>() {
                    @Override
                    public void call(SingleSubscriber<? super Boolean> singleSubscriber) {
                        singleSubscriber.onError(new Exception("连接超时"));
                    }
                }))
                .flatMap(new Func1<Boolean, Single<Boolean>>() {
                    @Override
                    public Single<Boolean> call(Boolean aBoolean) {
                        Log.e(TAG, "validateDevice: " + aBoolean);
                        // A false connect result becomes an error, so on success the value emitted
                        // is the result of calibrateTime.
                        if (aBoolean) {
                            return calibrateTime();
                        } else {
                            return Single.error(new Exception("validateDeviceError"));
                        }
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 校准时间
     *
     * @return
     */
    private static Single<Boolean> calibrateTime() {
        // Sends the current time as epoch milliseconds from System.currentTimeMillis. The result
        // is true only for a CALIBRATE_TIME / SUCCESS pair, and no timeout or scheduler of its own
        // is applied.
        return Bluetooth.getInstance().write(BluetoothMessage.createCalibrate(System.currentTimeMillis()))
                .map(new Func1<Pair<BaseMessage, BaseMessage>, Boolean>() {
                    @Override
                    public Boolean call(Pair<BaseMessage, BaseMessage> baseMessageBaseMessagePair) {
                        return baseMessageBaseMessagePair.first.getMessageType() == BMessageType.CALIBRATE_TIME &&
                                baseMessageBaseMessagePair.second.getMessageType() == BMessageType.SUCCESS;
                    }
                });
    }

    /**
     * Returns the reply's count only when the pair is QUERY_FLOWER_COUNT / RESPONSE_FLOWER_COUNT;
     * any other pair gives 0, so 0 cannot tell a zero count from an unexpected reply. As in
     * getCacheFlower, the timeout comes after observeOn.
     */
    public static Single<Integer> getCacheFlowerCount() {
        return Bluetooth.getInstance().write(BluetoothMessage.createQueryFlowerCount())
                .map(new Func1<Pair<BaseMessage, BaseMessage>, Integer>() {
                    @Override
                    public Integer call(Pair<BaseMessage, BaseMessage> baseMessageBaseMessagePair) {
                        if (baseMessageBaseMessagePair.first.getMessageType() == BMessageType.QUERY_FLOWER_COUNT &&
                                baseMessageBaseMessagePair.second.getMessageType() == BMessageType.RESPONSE_FLOWER_COUNT) {
                            return baseMessageBaseMessagePair.second.getCount();
                        } else {
                            return 0;
                        }
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).timeout(10000, TimeUnit.MILLISECONDS, Single.create(new Single.OnSubscribe<Integer>() {
                    @Override
                    public void call(SingleSubscriber<? super Integer> singleSubscriber) {
                        singleSubscriber.onError(new Exception("等待超时"));
                    }
                }));
    }

}
