/*
 * Loads one image from a URL on a background thread and hands the bitmap, with the list position
 * it was asked for, to the callback on the main thread.
 */
package com.quaritor.android.magicbar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncImageLoader {

    private static final String TAG = "AsyncImageLoader";
    /**
     * One handler bound to the main looper, shared by all loaders, so every callback runs on the
     * UI thread whichever worker thread finished the download.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String url;
    private final ImageView imageView;
    private final int position;
    private final LoadCallback callback;

    public AsyncImageLoader(String url, ImageView imageView, int position, LoadCallback callback) {
        this.url = url;
        this.imageView = imageView;
        this.position = position;
        this.callback = callback;
    }

    /**
     * Each call starts a new thread that nothing cancels or joins. When the download yields no
     * bitmap, the callback is never called, so the caller's placeholder image stays.
     */
    public void load() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This is null on any IOException and also when BitmapFactory cannot decode the
                // bytes it received.
                final Bitmap bitmap = download();
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The posted runnable still holds the bitmap strongly, so the
                        // WeakReference cannot be cleared while the callback runs. Afterwards it
                        // can be, unless the receiver keeps a strong reference.
                        callback.onLoadComplated(imageView, new WeakReference<>(bitmap), position);
                    }
                });
            }
        }).start();
    }

    private Bitmap download() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and each read give up after 10000 ms. A stalled server then ends in the
            // catch below with a null result.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // The inner finally closes the stream before the outer finally disconnects, and it
                // runs whether or not decoding succeeded.
                in.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "load " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public interface LoadCallback {
        void onLoadComplated(ImageView imageView, WeakReference<Bitmap> bitmap, int position);
    }
}
