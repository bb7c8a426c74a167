/*
 * Fetches a teacher book's PDF from the server at base: getSize asks only for its length (HEAD,
 * Content-Length) and answers onGetSize; download saves it to a path, reporting onStartDownload,
 * onProgress in percent, then onFinishDownload with the file or onFail with the reason. The
 * request runs on its own thread; every callback comes on the main thread. A url that is not
 * absolute is taken relative to base.
 */
package com.quaritor.teacher.activity.teacherBook.pdf;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadUtils {

    /**
     * One client shared by every instance, so all downloads share its connections.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * All listener calls are posted through this handler, which is why they arrive on the main
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String baseUrl;
    private final PDFDownloadListener listener;

    public DownloadUtils(String baseUrl, PDFDownloadListener listener) {
        this.baseUrl = baseUrl;
        this.listener = listener;
    }

    public void getSize(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // resolve can throw IllegalArgumentException; the catch below reports it through
                // fail, like the network errors.
                Request request = new Request.Builder().url(resolve(url)).head().build();
                // try-with-resources closes the response on every path, the early return on a
                // failed status included.
                try (Response response = client.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        fail("HTTP " + response.code());
                        return;
                    }
                    String length = response.header("Content-Length");
                    // A missing header gives -1, and "1048576" gives 1048576; a non-numeric header
                    // throws NumberFormatException, a subclass of IllegalArgumentException, so it
                    // also ends in fail.
                    final long size = length == null ? -1 : Long.parseLong(length);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onGetSize(size);
                        }
                    });
                } catch (IOException | IllegalArgumentException e) {
                    fail(e.getMessage());
                }
            }
        }, "DownloadUtils").start();
    }

    public void download(final String url, final String path) {
        // onStartDownload is posted before the worker thread starts, so it is queued ahead of any
        // progress, finish or fail post.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartDownload();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(path);
                Request request;
                try {
                    // A bad address is reported before any network call or file is touched, so
                    // nothing needs deleting.
                    request = new Request.Builder().url(resolve(url)).build();
                } catch (IllegalArgumentException e) {
                    fail(e.getMessage());
                    return;
                }
                try (Response response = client.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        fail("HTTP " + response.code());
                        return;
                    }
                    // onFinishDownload is posted only after save has written the whole body
                    // without an IOException.
                    save(response.body(), file);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinishDownload(file);
                        }
                    });
                } catch (IOException e) {
                    // A partly written file would pass for the book next time.
                    file.delete();
                    // The reason is reported only after the partial file is removed.
                    fail(e.getMessage());
                }
            }
        }, "DownloadUtils").start();
    }

    private void save(ResponseBody body, File file) throws IOException {
        File dir = file.getParentFile();
        // Missing parent folders are created; if mkdirs fails, the IOException reaches download's
        // catch, which deletes the file and reports the reason.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建目录 " + dir);
        }
        // contentLength is -1 when the length is unknown; then total > 0 is false, no progress is
        // posted, and only the finish follows.
        long total = body.contentLength();
        long done = 0;
        int reported = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    // The long arithmetic keeps large files from overflowing: with total 20000,
                    // the first 8192 bytes give 8192 * 100 / 20000 = 40; a percent is posted only
                    // when it differs from the last one.
                    final int percent = (int) (done * 100 / total);
                    if (percent != reported) {
                        reported = percent;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(percent);
                            }
                        });
                    }
                }
            }
        }
    }

    private HttpUrl resolve(String url) {
        HttpUrl base = HttpUrl.parse(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/");
        // HttpUrl.parse gives null for a base it cannot parse, and resolve gives null for a url it
        // cannot resolve; both lead to the exception below.
        HttpUrl resolved = base == null ? null : base.resolve(url);
        if (resolved == null) {
            throw new IllegalArgumentException("错误的地址: " + baseUrl + " " + url);
        }
        return resolved;
    }

    /**
     * Failures from the worker threads are posted to the main thread too, so onFail runs there
     * like the other callbacks.
     */
    private void fail(final String reason) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(reason);
            }
        });
    }
}
