/*
 * An example of VideoReceiver's caller, not a test (it asserts nothing): nothing in the app creates
 * the receiver, so this does a caller's part. It creates one with the app's FrameRecycler, attaches
 * a SurfaceViewRender, feeds it a key frame and a delta frame (version 0 packets) made from the
 * picture -Dpicture names (or a small built-in one), prints the first-frame callback and the
 * picture's size, and saves what the view draws as target/video-receiver.png.
 *   mvn -B test -Dtest=VideoReceiverExample -Dsurefire.failIfNoSpecifiedTests=false [-Dpicture=<file>]
 */
package com.netease.nrtc.video2.receiver;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.netease.nrtc.util.pool.FrameRecycler;
import com.netease.nrtc.video2.VideoNative;
import com.netease.nrtc.video2.core.ReceiverCallback;
import com.netease.nrtc.video2.render2.SurfaceViewRender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoReceiverExample {

    @Test
    public void run() throws Exception {
        String file = System.getProperty("picture");
        byte[] bytes = file != null ? Files.readAllBytes(new File(file).toPath()) : null;
        Bitmap picture = bytes != null ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : builtIn();
        System.out.println("picture: " + picture.getWidth() + "x" + picture.getHeight());
        VideoReceiver receiver = new VideoReceiver(RuntimeEnvironment.getApplication(), null, new FrameRecycler(),
                new ReceiverCallback() {
                    public void onFrameQueueEvent(long id) { }
                    public void onRemoteVideoSize(long id, int width, int height, int rotation) { }
                    public void onVideoInfo(long value, boolean flag, String info) { }
                    public void onVideoReady(long id) { }
                    public void onDecodeStatus(long id, int status) { }
                    public void onFirstFrame(long id) { System.out.println("onFirstFrame: receiver " + id); }
                }, 1L, 0);
        receiver.setReceiving(true);
        receiver.setRendering(true);
        SurfaceViewRender view = new SurfaceViewRender(RuntimeEnvironment.getApplication());
        view.layout(0, 0, picture.getWidth(), picture.getHeight());
        // The first frame starts the worker while a view is attached; the view attached then is bound to its renderer
        receiver.attachRenderView(new SurfaceViewRender(RuntimeEnvironment.getApplication()), false, 0);
        byte[] key = packet(picture, 5);
        receiver.receiveFrame(1000, key, key.length);
        receiver.attachRenderView(view, false, 0);
        ShadowLooper worker = shadowOf(ShadowLooper.getAllLoopers().stream()
                .filter(looper -> looper.getThread().getName().startsWith("receiver_")).findFirst().get());
        worker.idleFor(Duration.ofMillis(10));
        byte[] delta = packet(picture, 1);
        receiver.receiveFrame(1040, delta, delta.length);
        worker.idleFor(Duration.ofMillis(40));

        Bitmap drawn = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        File png = new File("target/video-receiver.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            drawn.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved: " + png.getPath());
        receiver.dispose();
    }

    /** Four squares: red, green, blue and white. */
    private static Bitmap builtIn() {
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE};
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                picture.setPixel(x, y, colors[(y / 32) * 2 + x / 32]);
            }
        }
        return picture;
    }

    /**
     * A version 0 packet: width, height, rotation, capture time, reserved, then the payload: the
     * frame type (5 key, 1 delta) and the picture in I420 (BT.601, each chroma sample from the
     * top-left pixel of its 2x2 block).
     */
    private static byte[] packet(Bitmap picture, int type) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        byte[] i420 = new byte[VideoNative.pictureSize(width, height)];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int argb = picture.getPixel(x, y);
                int r = Color.red(argb);
                int g = Color.green(argb);
                int b = Color.blue(argb);
                i420[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (x % 2 == 0 && y % 2 == 0) {
                    int chroma = (y / 2) * chromaWidth + x / 2;
                    i420[width * height + chroma] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    i420[width * height + chromaWidth * chromaHeight + chroma] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return ByteBuffer.allocate(24 + 1 + i420.length).putInt(width).putInt(height).putInt(0).putLong(500L).putInt(0)
                .put((byte) type).put(i420).array();
    }
}
