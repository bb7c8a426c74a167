/*
 * Runs a bound Android service that talks to a bar device over a Bluetooth serial link, turning
 * each received frame into callbacks, database rows and broadcasts. Callers obtain the single
 * instance through getInstance, which binds the service and hands it back through
 * GetServiceCallback, then register listener callbacks and call connect, scan or the read
 * commands. All incoming bytes pass through bluetoothListener.onReadData, which acknowledges
 * detail records, stores them in the upload_data table and raises the shared MagicClassManager
 * flower counts. Count replies from the device set how many records are still held there, and a
 * background thread then requests them one by one, one second apart.
 */
package com.quaritor.android.magicbar;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import co.lujun.lmbluetoothsdk.BluetoothController;
import co.lujun.lmbluetoothsdk.base.BluetoothListener;

import com.quaritor.android.magicbar.db.DBHelper;
import com.quaritor.android.magicbar.utils.ByteUtils;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.exception.ApiException;
import com.quaritor.android.net.modal.Baby;
import com.quaritor.android.net.service.GradeService;
import com.quaritor.android.net.subscriber.HttpSubscriber;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Connection state lives in instance fields, while instance, fgContext and the bind callback are
 * static, so one bound service is shared by every caller.
 */
public class MagicBarService extends Service {
    private static final String TAG = "MagicBarService";
    public static final String DISCOVERY_STATE_START = "android.bluetooth.adapter.action.DISCOVERY_STARTED";
    public static final String DISCOVERY_STATE_FINISH = "android.bluetooth.adapter.action.DISCOVERY_FINISHED";
    /**
     * Action of the broadcast sent for every stored flower or check-in record; its extras are type
     * (rf, gf, chkin or chkout) and data (the raw frame bytes).
     */
    public static final String BLUETOOTH_DATA_BROADCAST_ACTION = "com.quaritor.android.bluetooth.BLUETOOTH_DATA_BROADCAST_ACTION";
    /**
     * These are compared with the state passed to onBluetoothServiceStateChanged, and only these
     * two values change currentState.
     */
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_DISCONNECT = 4;
    private BluetoothController mBTController;

    private MyBinder binder = new MyBinder();

    /**
     * Header values read from byte index 4 of a frame that mark pushed flower and check-in detail
     * records.
     */
    private static final byte RESPONSE_CHECKIN = (byte) 0xA1;
    private static final byte RESPONSE_FLOWER = (byte) 0xA2;

    /**
     * Text form of an acknowledgement frame; an incoming frame is matched against it before any
     * length check.
     */
    private static final String RESPONSE_SUCCESS = "00 00 ff 00 ff 00";

    /**
     * Command byte at index 20 of a detail record, mapped to the stored type strings chkin,
     * chkout, gf and rf.
     */
    private static final byte CMD_CHECKIN = 'I';
    private static final byte CMD_CHECKOUT = 'N';
    private static final byte CMD_GOLD_FLOWER = 'B';
    private static final byte CMD_RED_FLOWER = 'A';
    /**
     * Written back after every flower or check-in detail frame, including frames whose command
     * byte is not recognised.
     */
    private static final byte[] CMD_SUCCESS = {0, 0, (byte) 0xff, 0, (byte) 0xff, 0};

    /**
     * Request frames sent unchanged through write; the retrieve thread sends GET_FLOWER and
     * GET_CHECKIN once per record still on the device.
     */
    private final byte[] GET_FLOWER = {0, 0, (byte) 0xFF, 0x03, 0x06, 0x09, 0x00};
    private final byte[] GET_FLOWER_COUNT = {0, 0, (byte) 0xFF, 0x03, 0x0C, 0x0F, 0x00};
    private final byte[] GET_CHECKIN = {0, 0, (byte) 0xFF, 0x03, 0x05, 0x08, 0x00};
    private final byte[] GET_CHECKIN_COUNT = {0, 0, (byte) 0xFF, 0x03, 0x0D, 0x10, 0x00};
    private final byte[] ENABLE_CHECKIN = {0, 0, (byte) 0xFF, 0x04, 0x0B, 0x01, 0x10, 0x00};
    private final byte[] READ_BATTERY = {0x00, 0x00, (byte) 0xff, 0x03, 0x0e, 0x11, 0x00};

    private BluetoothDeviceFoundCallback deviceFoundCallback;
    private BluetoothDeviceStateChanged deviceStateChanged;
    private BluetoothDataResponse deviceDataResponse;
    private UploadingStatusCallback uploadingStatusCallback;
    private BluetoothDiscoveryStateChanged discoveryStateChanged;

    /**
     * Number of records the device reports as not yet fetched; count replies set them and the
     * retrieve thread decrements them, so access goes through the synchronized accessors.
     */
    private int lostFlowerNum = 0;
    private int lostCheckInNum = 0;

    /**
     * Header values at index 4 of count replies; they differ from the detail headers so both kinds
     * share one dispatch on that byte.
     */
    private static final byte RESPONSE_FLOWER_COUNT = 1;
    private static final byte RESPONSE_CHECKIN_COUNT = 2;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private DataUploadingStatusReceiver uploadingStatusReceiver;
    /**
     * Set and cleared only by DataUploadingStatusReceiver, from the upload service's broadcasts.
     */
    private boolean uploading = false;
    private int currentState = STATE_DISCONNECT;
    /**
     * Address of the connected device; it is copied from tempAddress when the connection succeeds
     * and cleared on disconnect.
     */
    private String currentAddress;

    private DBHelper dbHelper;
    /**
     * Address requested by connect, held until the controller reports connected or disconnected.
     */
    private String tempAddress;

    /**
     * Every controller event goes through this listener; device-found and discovery events are
     * forwarded to the registered callbacks when set, while adapter state and scan mode changes
     * are only logged.
     */
    private BluetoothListener bluetoothListener = new BluetoothListener() {
        //扫描到设备回调。无论是否配对均回调
        @Override
        public void onActionDeviceFound(BluetoothDevice device, short rssi) {
            Log.e(TAG, "onActionDeviceFound:" + device.getName() + "(" + device.getAddress() + ")");
            if (deviceFoundCallback != null) {
                deviceFoundCallback.onDeviceFound(device, rssi);
            }
        }

        //蓝牙状态发生改变  关闭 打开 正在关闭 正在打开
        @Override
        public void onActionStateChanged(int preState, int state) {
            Log.e(TAG, "onActionStateChanged preState:" + preState + " state:" + state);
        }

        /*蓝牙连接状态发生改变*/
        @Override
        public void onBluetoothServiceStateChanged(int state) {
            Log.e(TAG, "onBluetoothServiceStateChanged state:" + state);

            if (state == STATE_DISCONNECT) {//连接丢失
                // Connection loss resets both addresses and drops the static instance, so the next
                // getInstance binds again instead of returning this service.
                currentState = state;
                tempAddress = null;
                currentAddress = null;
                instance = null;

                // Unbinding the context that bound the service releases that binding, and
                // fgContext is cleared so the unbind is not repeated on a later loss.
                if (fgContext != null) {
                    fgContext.unbindService(serviceConnection);
                    fgContext = null;
                }

                if (deviceStateChanged != null) {
                    deviceStateChanged.onStateChanged(state);
                }
            } else if (state == STATE_CONNECTED) { //连接成功
                currentState = state;
                // The address stored by connect becomes the current address only now, so
                // getCurrentAddress stays null while a connection is pending.
                currentAddress = tempAddress;
                tempAddress = null;

                if (deviceStateChanged != null) {
                    deviceStateChanged.onStateChanged(state);
                }

                // The class list is fetched once per process: babyLoaded is set right after
                // subscribing and put back to false on an API error, so a later connection tries
                // again.
                if (!babyLoaded) {
                    GradeService
                            .getBabyList(HttpCache.getInstance().getLoginUser().getGrade().id)
                            .subscribe(new HttpSubscriber<List<Baby>>() {
                                @Override
                                protected void onSuccess(List<Baby> _babies) {
                                    // Each baby is appended to the static babies list and to the
                                    // shared MagicClassManager list with a zero flower count, so
                                    // addFlower can later find it by baby id.
                                    List<MagicClassItem> magicClassItemList = MagicClassManager.getList();
                                    for (int i = 0; i < _babies.size(); i++) {
                                        Baby b = _babies.get(i);
                                        babies.add(b);
                                        MagicClassItem item = new MagicClassItem();
                                        item.setFlowerCount(0);
                                        item.setBabyId(b.id);
                                        item.setName(b.name);
                                        item.setAvatar(b.thumbAvatar);
                                        magicClassItemList.add(item);
                                    }
                                }

                                @Override
                                protected void onApiError(ApiException exception) {
                                    babyLoaded = false;
                                }

                            });

                    babyLoaded = true;
                }
            }
        }

        /*扫描状态发生改变 开始搜索 停止搜索*/
        @Override
        public void onActionDiscoveryStateChanged(String discoveryState) {
            //BluetoothAdapter.ACTION_DISCOVERY_STARTED  BluetoothAdapter.ACTION_DISCOVERY_FINISHED
            Log.e(TAG, "onActionDiscoveryStateChanged " + discoveryState);
            if (discoveryStateChanged != null) {
                discoveryStateChanged.onDiscoveryStateChanged(discoveryState);
            }
        }

        /*设备扫描模式发生改变*/
        @Override
        public void onActionScanModeChanged(int preScanMode, int scanMode) {
            Log.e(TAG, "onActionScanModeChanged preScanMode:" + preScanMode + " scanMode:" + scanMode);
        }

        /*读取数据回调  所有收到的数据均在这个回调中*/
        @Override
        public void onReadData(BluetoothDevice device, byte[] value) {
            // The frame's text form picks the branch: only frames starting with 00 00 ff are
            // handled, the exact acknowledgement text is checked first, then any 8-byte frame is
            // read as a battery reply, and all others are dispatched on the header byte at index
            // 4.
            String code = ByteUtils.byteToString(value);
            Log.e(TAG, "receive:" + code);
            // Both stay -1 unless a branch sets them, and they are passed to deviceDataResponse as
            // the response type and the numeric result.
            int response = -1;
            int result = -1;

            if (code.startsWith("00 00 ff")) {
                if (code.equals(RESPONSE_SUCCESS)) {
                    if (deviceDataResponse != null) {
                        deviceDataResponse.onResponseData(ResponseType.SUCCESS, result, device, value);
                    }
                } else if (value.length == 8) {
                    byte[] battery = new byte[2];
                    System.arraycopy(value, 4, battery, 0, 2);
                    // Bytes 4 and 5 form a big-endian unsigned value; for example 0x01 and 0x2C
                    // give 1*256+44 = 300.
                    int b = ByteUtils.getUnsignedByte(battery[0]) * 256 + ByteUtils.getUnsignedByte(battery[1]);
                    result = b;
                    Log.e(TAG, "battery:" + b);
                    if (deviceDataResponse != null) {
                        deviceDataResponse.onResponseData(ResponseType.READ_BATTERY, result, device, value);
                    }
                } else {
                    // Frames too short to carry a header are dropped without any callback.
                    if (value.length < 5) {
                        return;
                    }
                    byte header = value[4];
                    if (header == RESPONSE_FLOWER || header == RESPONSE_CHECKIN) {//返回的签到和花的明细数据
                        // A detail record needs 21 bytes: header at 4, seven time bytes at 5 to
                        // 11, receiver id at 12 to 15, sender id at 16 to 19 and the command byte
                        // at 20.
                        if (value.length < 21) {
                            return;
                        }
                        byte[] receive_id = new byte[4];
                        byte[] sender_id = new byte[4];
                        byte[] time = new byte[7];
                        String type = "unknow";
                        System.arraycopy(value, 5, time, 0, 7);
                        System.arraycopy(value, 12, receive_id, 0, 4);
                        System.arraycopy(value, 16, sender_id, 0, 4);

                        if (header == RESPONSE_FLOWER) {
                            response = ResponseType.FLOWER_DATA;
                            byte cmd = value[20];
                            if (cmd == CMD_RED_FLOWER) {
                                type = "rf";
                            } else if (cmd == CMD_GOLD_FLOWER) {
                                type = "gf";
                            }
                        } else if (header == RESPONSE_CHECKIN) {
                            response = ResponseType.CECKIN_DATA;
                            byte cmd = value[20];
                            if (cmd == CMD_CHECKIN) {
                                type = "chkin";
                            } else if (cmd == CMD_CHECKOUT) {
                                type = "chkout";
                            }
                        }

                        // Every detail frame is acknowledged, but a record whose command byte is
                        // not recognised is neither stored, broadcast nor reported to the
                        // callback.
                        if (type.equals("unknow")) {
                            sendSuccess();
                            return;
                        } else {
                            sendSuccess();
                        }

                        Log.e(TAG, "type:" + type);
                        // created_at records when the phone received the record, while data_time
                        // comes from the device's own seven time bytes.
                        String createdAt = dateFormat.format(new Date());
                        int senderId = ByteUtils.toInt(sender_id);
                        int receiverId = ByteUtils.toInt(receive_id);

                        ContentValues cv = new ContentValues();
                        cv.put("sender_id", senderId);
                        cv.put("data_time", ByteUtils.bytesToDateStr(time));
                        cv.put("receive_id", receiverId);
                        cv.put("type", type);
                        cv.put("code_data", code);
                        cv.put("created_at", createdAt);
                        // The raw frame text is kept in code_data next to the decoded fields.
                        dbHelper.insert("upload_data", cv);
                        UPLOAD_COUNT += 1;
                        Log.e(TAG, "UPLOAD_COUNT=" + UPLOAD_COUNT);

                        // Only flower records raise the receiver's flower count in
                        // MagicClassManager; receiver ids not in the loaded list are ignored
                        // there.
                        if (header == RESPONSE_FLOWER) {
                            MagicClassManager.addFlower(receiverId);
                        }
                        Intent intent = new Intent();
                        intent.setAction(BLUETOOTH_DATA_BROADCAST_ACTION);
                        intent.putExtra("type", type);
                        intent.putExtra("data", value);
                        sendBroadcast(intent);
                    } else if (header == RESPONSE_FLOWER_COUNT) {
                        if (value.length < 7) {
                            return;
                        }
                        response = ResponseType.GET_FLOWER_COUNT;
                        byte[] tmp = new byte[2];
                        System.arraycopy(value, 5, tmp, 0, 2);
                        int count = ByteUtils.getUnsignedByte(tmp[0]) * 256 + ByteUtils.getUnsignedByte(tmp[1]);
                        Log.e(TAG, "lost flower count:" + count);
                        setLostFlowerNum(count);
                        result = count;
                    } else if (header == RESPONSE_CHECKIN_COUNT) {
                        if (value.length < 7) {
                            return;
                        }
                        response = ResponseType.GET_CECKINT_COUNT;
                        byte[] tmp = new byte[2];
                        System.arraycopy(value, 5, tmp, 0, 2);
                        int count = ByteUtils.getUnsignedByte(tmp[0]) * 256 + ByteUtils.getUnsignedByte(tmp[1]);
                        Log.e(TAG, "lost checkin count:" + count);
                        setLostCheckInNum(count);
                        result = count;
                    }

                    // Reached for detail records with result -1, for count replies, and for any
                    // other header, in which case both response and result are -1.
                    if (deviceDataResponse != null) {
                        deviceDataResponse.onResponseData(response, result, device, value);
                    }
                }
            }
        }
    };

    public BluetoothController getBtController() {
        return mBTController;
    }

    /*与本地服务建立链接*/
    private static boolean needToConnect = false;
    private static String needToConnectAddress = "";

    /**
     * Static so it outlives any single service instance; it publishes the bound service to the
     * static instance and hands it to the most recent GetServiceCallback.
     */
    private static ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MagicBarService.instance = ((MagicBarService.MyBinder) service).getService();
            serviceCallbackRef.onInstance(instance);

            // A queued connect request runs once the service is available, and the flag and
            // address are reset so a later rebind does not repeat it.
            if (needToConnect) {
                instance.connect(needToConnectAddress);
                needToConnect = false;
                needToConnectAddress = "";
            }
        }
    };


    public void setDeviceFoundCallback(BluetoothDeviceFoundCallback deviceFoundCallback) {
        this.deviceFoundCallback = deviceFoundCallback;
    }

    public void setDeviceDataResponse(BluetoothDataResponse deviceDataResponse) {
        this.deviceDataResponse = deviceDataResponse;
    }

    public void setDeviceStateChanged(BluetoothDeviceStateChanged deviceStateChanged) {
        this.deviceStateChanged = deviceStateChanged;
    }

    public void setDiscoveryStateChanged(BluetoothDiscoveryStateChanged discoveryStateChanged) {
        this.discoveryStateChanged = discoveryStateChanged;
    }

    public void setUploadingStatusCallback(UploadingStatusCallback callback) {
        this.uploadingStatusCallback = callback;
    }

    public interface GetServiceCallback {
        void onInstance(MagicBarService service);
    }

    private static Context fgContext;
    private static MagicBarService instance;
    private static GetServiceCallback serviceCallbackRef;

    /**
     * The lost counts are synchronized on the service because count replies set them while the
     * retrieve thread, on its own thread, reads and decrements them.
     */
    public synchronized int getLostFlowerNum() {
        return lostFlowerNum;
    }

    public synchronized void setLostFlowerNum(int lostFlowerNum) {
        this.lostFlowerNum = lostFlowerNum;
    }

    public synchronized int getLostCheckInNum() {
        return lostCheckInNum;
    }

    public synchronized void setLostCheckInNum(int lostCheckInNum) {
        this.lostCheckInNum = lostCheckInNum;
    }

    public synchronized void subLostFlowerNum() {
        this.lostFlowerNum -= 1;
    }

    public synchronized void subLostCheckInNum() {
        this.lostCheckInNum -= 1;
    }

    public boolean isUploading() {
        return uploading;
    }

    /**
     * Only the most recent callback is kept; when no instance exists the given context binds the
     * service and the callback fires from onServiceConnected, otherwise it is called at once with
     * the existing instance.
     */
    public static void getInstance(Context context, GetServiceCallback cb) {
        serviceCallbackRef = cb;
        if (instance == null) {
            fgContext = context;
            fgContext.bindService(new Intent(context, MagicBarService.class),
                    serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            cb.onInstance(instance);
        }
    }

    public int getCurrentState() {
        return currentState;
    }

    public String getCurrentAddress() {
        return currentAddress;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "MagicBarService onCreate");
        // The controller is built on this service's context and given bluetoothListener before
        // Bluetooth is opened or the UUID is set.
        mBTController = BluetoothController.getInstance().build(this);
        mBTController.setBluetoothListener(bluetoothListener);

        if (!mBTController.isEnabled()) {
            boolean res = mBTController.openBluetooth();
            if (!res) {
                Log.e(TAG, "蓝牙打开失败");
            }
        }

        //SPP 串口服务 UUID
        mBTController.setAppUuid(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
        dbHelper = new DBHelper(this);
        uploadingStatusReceiver = new DataUploadingStatusReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(UploadMagicDataService.DATA_SYNC_FINISHED_ACTION);
        filter.addAction(UploadMagicDataService.UPLOADING_DATA_ACTION);
        // The receiver tracks the upload service's progress broadcasts and is unregistered in
        // onDestroy.
        registerReceiver(uploadingStatusReceiver, filter);
        startService(new Intent(this, UploadMagicDataService.class));
    }

    private void sendSuccess() {
        mBTController.write(CMD_SUCCESS);
    }

    public synchronized void startScan() {
        mBTController.startScan();
    }

    /**
     * The address is kept in tempAddress until the listener reports the outcome; Bluetooth is
     * switched on first if the adapter is off, and the result of that call is not checked.
     */
    public synchronized void connect(String address) {
        tempAddress = address;
        if (!mBTController.isEnabled()) {
            mBTController.openBluetooth();
        }
        mBTController.connect(address);
    }

    public synchronized void disconnect() {
        mBTController.disconnect();
    }

    public synchronized void cancelScan() {
        mBTController.cancelScan();
    }

    public synchronized void write(byte[] bytes) {
        mBTController.write(bytes);
    }

    public synchronized void readBattery() {
        write(READ_BATTERY);
    }

    public synchronized void readFlowerCount() {
        write(GET_FLOWER_COUNT);
    }

    public synchronized void readCheckInCount() {
        write(GET_CHECKIN_COUNT);
    }

    /**
     * Unlike the other request methods this one is not synchronized, though write itself is.
     */
    public void enableCheckinMode() {
        write(ENABLE_CHECKIN);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uploadingStatusReceiver != null) {
            unregisterReceiver(uploadingStatusReceiver);
        }
        mBTController.disconnect();
        dbHelper.close();
    }

    /**
     * Returned from onBind so the static serviceConnection can reach this service instance
     * directly.
     */
    public class MyBinder extends Binder {
        public MagicBarService getService() {
            return MagicBarService.this;
        }
    }


    private class DataUploadingStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the two registered actions change the flag, and the callback receives the
            // current value after every broadcast.
            if (action.equals(UploadMagicDataService.UPLOADING_DATA_ACTION)) {
                uploading = true;
            } else if (action.equals(UploadMagicDataService.DATA_SYNC_FINISHED_ACTION)) {
                uploading = false;
            }

            if (uploadingStatusCallback != null) {
                uploadingStatusCallback.uploadingStateChanged(uploading);
            }
        }
    }

    /**
     * Counts records stored since this service instance was created; it is only logged.
     */
    private int UPLOAD_COUNT = 0;

    /**
     * Interrupting the thread ends it at its next sleep; counts already decremented stay
     * decremented and the rest remain for the next run.
     */
    public void closeRetriveveDataThread() {
        synchronized (RETRIEVE_THREAD_LOCK) {
            if (retrieveOfflineDataThread != null && retrieveOfflineDataThread.isAlive()) {
                retrieveOfflineDataThread.interrupt();
            }
        }
    }

    /**
     * The lock lets at most one retrieve thread run at a time; a call while one is alive does
     * nothing.
     */
    public void startRetriveveDataThread() {
        synchronized (RETRIEVE_THREAD_LOCK) {
            if (retrieveOfflineDataThread == null || !retrieveOfflineDataThread.isAlive()) {
                retrieveOfflineDataThread = new Thread(retrieveOfflineData);
                retrieveOfflineDataThread.start();
            }
        }
    }

    private final Object RETRIEVE_THREAD_LOCK = new Object();

    private Thread retrieveOfflineDataThread;

    /**
     * The counts are read once at the start, so changes during a run are not picked up until the
     * next start. Example: 2 lost flowers and 1 lost check-in send GET_FLOWER twice, then
     * GET_CHECKIN once, taking about four seconds with the final pause.
     */
    private final Runnable retrieveOfflineData = new Runnable() {
        @Override
        public void run() {
            int flowerCount = getLostFlowerNum();
            int checkinCount = getLostCheckInNum();

            try {
                if (flowerCount > 0) {
                    for (int i = 0; i < flowerCount; i++) {
                        write(GET_FLOWER);
                        // Each count drops as soon as a request is written, not when its reply
                        // arrives; the one-second pause spaces out the requests.
                        subLostFlowerNum();
                        Thread.sleep(1000);
                    }
                }

                if (checkinCount > 0) {
                    for (int i = 0; i < checkinCount; i++) {
                        write(GET_CHECKIN);
                        subLostCheckInNum();
                        Thread.sleep(1000);
                    }
                }

                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Filled from the class list on the first successful connection and shared by every caller of
     * this class.
     */
    public static List<Baby> babies = new ArrayList<>();
    private static boolean babyLoaded = false;
}
