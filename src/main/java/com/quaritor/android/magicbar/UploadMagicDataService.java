/*
 * A background service that uploads rows from the local "upload_data" table to the server. On its
 * first start it launches one worker thread that reads rows in batches of up to ten, broadcasts an
 * uploading action for each row and hands the row to Upload, pausing between rows and between
 * batches. When the table is empty it broadcasts a sync-finished action once, and again only after
 * new rows have appeared. A receiver registered in onCreate keeps networkConnected current, and
 * the worker checks that flag before each query. Rows are deleted only in the asynchronous HTTP
 * callbacks, not by the worker.
 */
package com.quaritor.android.magicbar;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

import com.quaritor.android.magicbar.db.DBHelper;
import com.quaritor.android.magicbar.db.UploadData;
import com.quaritor.android.net.exception.ApiException;
import com.quaritor.android.net.service.SignInService;
import com.quaritor.android.net.service.flowerService;
import com.quaritor.android.net.subscriber.HttpSubscriber;

public class UploadMagicDataService extends Service {
    private static final String TAG = "UploadMagicDataService";
    private DBHelper dbHelper;
    public static final String DATA_SYNC_FINISHED_ACTION = "com.quaritor.android.DATA_SYNC_FINISHED_ACTION";
    public static final String UPLOADING_DATA_ACTION = "com.quaritor.android.UPLOADING_DATA_ACTION";

    private Thread runner;
    /**
     * Set after the first onStartCommand, so later start requests reuse the running worker instead
     * of starting another.
     */
    private boolean started = false;
    /**
     * True once the finished broadcast has gone out for an empty table, so it is sent once per
     * drain; a batch with rows resets it.
     */
    private boolean sync = false;
    /**
     * Starts true so the worker queries at once, before any connectivity broadcast arrives; the
     * receiver writes it and the worker thread reads it.
     */
    private boolean networkConnected = true;

    public UploadMagicDataService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate:" + toString());
        // The worker reads dbHelper, so it is created here, before onStartCommand can start the
        // thread.
        dbHelper = new DBHelper(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        networkConnectChangedReceiver = new NetworkConnectChangedReceiver();
        // Paired with the unregister call in onDestroy.
        registerReceiver(networkConnectChangedReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.e(TAG, "onStartCommand:" + toString());
        if (!started) {
            runner = new Thread(new UploadDataThread());
            runner.start();
        }
        started = true;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupting ends the worker's while loop; a sleep it is blocked in throws, and the
        // catch restores the flag so the loop condition sees it.
        if (runner != null && runner.isAlive() && !runner.isInterrupted()) {
            runner.interrupt();
        }
        if (networkConnectChangedReceiver != null) {
            unregisterReceiver(networkConnectChangedReceiver);
        }
    }

    private NetworkConnectChangedReceiver networkConnectChangedReceiver;

    public class NetworkConnectChangedReceiver extends BroadcastReceiver {
        /**
         * Used only in log text; any type other than mobile or wifi gives an empty string.
         */
        private String getConnectionType(int type) {
            String connType = "";
            if (type == ConnectivityManager.TYPE_MOBILE) {
                connType = "3G网络数据";
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                connType = "WIFI网络";
            }
            return connType;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // Defaults to 0 when the extra is missing; the switch has only a default branch,
                // so the state is just logged.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                Log.e(TAG, "wifiState:" + wifiState);
                switch (wifiState) {
                    default:
                        break;
                }

            }

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    // Only a connected, available wifi or mobile network sets the flag; a
                    // connected network of another type leaves it unchanged.
                    if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            Log.e(TAG, getConnectionType(info.getType()) + "连上");
                            networkConnected = true;
                        }
                    } else {
                        // Any other state clears the flag and sends sync finished, so listeners
                        // stop showing an upload even if rows remain.
                        networkConnected = false;
                        Log.e(TAG, getConnectionType(info.getType()) + "断开");
                        Intent i = new Intent();
                        i.setAction(DATA_SYNC_FINISHED_ACTION);
                        UploadMagicDataService.this.sendBroadcast(i);
                    }
                }

            }
        }
    }

    public class UploadDataThread implements Runnable {

        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                // While disconnected, the loop repeats at once without sleeping until the flag
                // changes or the thread is interrupted.
                if (!networkConnected) {
                    continue;
                }
                // The last argument, in the limit position, asks for at most ten rows from offset
                // 0.
                Cursor cursor = dbHelper.query("upload_data", null, null, null, null, null, null, "0,10");
                // A null cursor is treated the same as an empty table.
                if (cursor == null || cursor.getCount() <= 0) {
                    if (!sync) {
                        sync = true;
                        Log.e(TAG, DATA_SYNC_FINISHED_ACTION);
                        Intent intent = new Intent();
                        intent.setAction(DATA_SYNC_FINISHED_ACTION);
                        UploadMagicDataService.this.sendBroadcast(intent);
                    }
                } else {
                    sync = false;
                    while (cursor.moveToNext()) {
                        Intent intent = new Intent();
                        intent.setAction(UPLOADING_DATA_ACTION);
                        Log.e(TAG, UPLOADING_DATA_ACTION);
                        UploadMagicDataService.this.sendBroadcast(intent);

                        // Columns are looked up by name; getColumnIndex returns -1 when a column
                        // is absent.
                        int id = cursor.getInt(cursor.getColumnIndex("id"));
                        int sender_id = cursor.getInt(cursor.getColumnIndex("sender_id"));
                        int receive_id = cursor.getInt(cursor.getColumnIndex("receive_id"));
                        String data_time = cursor.getString(cursor.getColumnIndex("data_time"));
                        String type = cursor.getString(cursor.getColumnIndex("type"));
                        String code_data = cursor.getString(cursor.getColumnIndex("code_data"));
                        String created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                        UploadData row = new UploadData();
                        row.id = id;
                        row.senderId = sender_id;
                        row.receiveId = receive_id;
                        row.dataTime = data_time;
                        row.type = type;
                        row.codeData = code_data;
                        row.createdAt = created_at;
                        // upload only starts the request and returns; the row is removed later by
                        // the subscriber, and the one-second sleep paces requests.
                        new Upload(row).upload();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // After this, the rest of the batch is still sent, since each later
                            // sleep throws at once, and then the outer loop stops.
                            Thread.currentThread().interrupt();
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                try {
                    // Pause of 500 ms between batches, also reached after an empty query.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }

        }
    }

    /**
     * Binds one row to its own subscriber, so the callbacks know which row id to delete.
     */
    private class Upload {
        private UploadData row;

        public Upload(UploadData row) {
            this.row = row;
        }


        public void upload() {

            Log.e(TAG, "uploading:" + row);
            // "gf" sends flower 1 and "rf" sends 0; "chkin" sends only the receiver id and time.
            // Rows with any other type are sent nowhere and stay in the table.
            if (row.type.equals("rf") || row.type.equals("gf")) {
                int flower = row.type.equals("gf") ? 1 : 0;
                flowerService.uploadFlower(row.senderId, row.receiveId, row.dataTime, flower)
                        .subscribe(subscriber);
            } else if (row.type.equals("chkin")) {
                SignInService.addSignIn(row.receiveId, row.dataTime)
                        .subscribe(subscriber);
            }
        }

        private HttpSubscriber subscriber = new HttpSubscriber<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                // Removing the row on success keeps later batches from reading it again.
                dbHelper.delete("upload_data", row.id);
                Log.e(TAG, "[" + row.id + "] uploaded:" + row.id);
            }

            @Override
            protected void onApiError(ApiException e) {
                int code = e.getErrorCode();
                Log.e(TAG, "[" + row.id + "] upload error:" + e.getMessage());
                // error code 1 keeps the row for a later retry
                if (code != 1) {
                    // Any code other than 1 drops the row instead of keeping it for a retry.
                    Log.e(TAG, "[" + row.id + "] force delete:" + row.id);
                    dbHelper.delete("upload_data", row.id);
                }
            }
        };
    }
}
