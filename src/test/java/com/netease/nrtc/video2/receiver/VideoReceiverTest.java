/*
 * VideoReceiver takes packets from its source, queues them, decodes them on its worker thread
 * and hands the pictures to the attached render view: a key frame, then a delta frame.
 */
package com.netease.nrtc.video2.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import com.netease.nrtc.util.pool.FrameRecycler;
import com.netease.nrtc.video2.core.ReceiverCallback;
import com.netease.nrtc.video2.render2.SurfaceViewRender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicLong;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoReceiverTest {

    @Test
    public void framesFromTheSourceAreDecodedAndDrawn() {
        final AtomicLong firstFrame = new AtomicLong();
        VideoReceiver receiver = new VideoReceiver(RuntimeEnvironment.getApplication(), null, new FrameRecycler(),
                new ReceiverCallback() {
                    public void onFrameQueueEvent(long id) { }
                    public void onRemoteVideoSize(long id, int width, int height, int rotation) { }
                    public void onVideoInfo(long value, boolean flag, String info) { }
                    public void onVideoReady(long id) { }
                    public void onDecodeStatus(long id, int status) { }
                    public void onFirstFrame(long id) { firstFrame.set(id); }
                }, 7L, 0);
        receiver.setReceiving(true);
        receiver.setRendering(true);
        SurfaceViewRender shown = new SurfaceViewRender(RuntimeEnvironment.getApplication());
        shown.layout(0, 0, 4, 4);
        // The first view lets the first frame start the worker; the view attached then gets the pictures
        receiver.attachRenderView(new SurfaceViewRender(RuntimeEnvironment.getApplication()), false, 0);
        receiver.receiveFrame(1000, packet(5, 235), 24 + 25);
        receiver.attachRenderView(shown, false, 0);
        ShadowLooper worker = shadowOf(worker());
        worker.idleFor(Duration.ofMillis(10));
        assertEquals(7L, firstFrame.get());
        assertEquals(Color.WHITE, pixel(shown));
        receiver.receiveFrame(1040, packet(1, 16), 24 + 25);
        worker.idleFor(Duration.ofMillis(20));
        assertEquals(Color.BLACK, pixel(shown));  // the delta frame decoded onto the key frame
        receiver.dispose();
    }

    @Test
    public void aViewAttachedBeforeTheFirstFrameShowsItAndTheWorkerQuitsAfterAMinuteWithoutFrames() throws InterruptedException {
        VideoReceiver receiver = new VideoReceiver(RuntimeEnvironment.getApplication(), null, new FrameRecycler(), null, 8L, 0);
        receiver.setReceiving(true);
        receiver.setRendering(true);
        SurfaceViewRender shown = new SurfaceViewRender(RuntimeEnvironment.getApplication());
        shown.layout(0, 0, 4, 4);
        receiver.attachRenderView(shown, false, 0);
        receiver.receiveFrame(1000, packet(5, 235), 24 + 25);
        Looper looper = worker();
        final ShadowLooper worker = shadowOf(looper);
        worker.idleFor(Duration.ofMillis(10));
        assertEquals(Color.WHITE, pixel(shown));

        // The watchdog finds no frame for over a minute and stops the worker from its own thread
        Thread thread = looper.getThread();
        Thread idle = new Thread(() -> worker.idleFor(Duration.ofSeconds(91)));
        idle.setDaemon(true);
        idle.start();
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    private static Looper worker() {
        return ShadowLooper.getAllLoopers().stream()
                .filter(looper -> looper.getThread().getName().startsWith("receiver_") && looper.getThread().isAlive())
                .max(Comparator.comparingLong(looper -> looper.getThread().getId())).get();
    }

    // A version 0 packet of a 4x4 grey picture: header, then the payload's type byte and I420 planes
    private static byte[] packet(int type, int luma) {
        ByteBuffer packet = ByteBuffer.allocate(24 + 25).putInt(4).putInt(4).putInt(0).putLong(500L).putInt(0);
        packet.put((byte) type);  // 5 key frame, 1 delta
        for (int i = 0; i < 24; i++) {
            packet.put((byte) (i < 16 ? luma : 128));
        }
        return packet.array();
    }

    private static int pixel(SurfaceViewRender view) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(2, 2);
    }
}
