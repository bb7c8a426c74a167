/*
 * Runs BluetoothRequests (open, scan, stop scan, send) one after another on a worker thread, so a
 * request that waits (OpenRequest waits for the adapter to come on) never blocks the UI. A chain
 * stops at the first request that fails; the callback gets the last result with that request's
 * index, on the main thread.
 */
package com.quaritor.android.bluetooth;

import android.content.Context;
import android.os.Handler;

import com.quaritor.android.bluetooth.request.BluetoothRequest;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BluetoothClient {

    private final Handler mainHandler;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public BluetoothClient(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public <T> void request(final List<BluetoothRequest<T>> requests, final BluetoothCallback<T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                BluetoothResult<T> result = null;
                int index = 0;
                for (int i = 0; i < requests.size(); i++) {
                    index = i;
                    result = requests.get(i).request();
                    if (result.e != null) {
                        break;
                    }
                }
                final BluetoothResult<T> last = result;
                final int lastIndex = index;
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(last.data, lastIndex, last.e);
                        }
                    });
                }
            }
        });
    }

    /**
     * 一个请求的结果: data 为数据，e 为失败原因(成功时为 null)
     */
    public static class BluetoothResult<T> {
        public T data;
        public Exception e;
    }

    public interface BluetoothCallback<T> {
        void onResponse(T data, int index, Throwable throwable);
    }
}
