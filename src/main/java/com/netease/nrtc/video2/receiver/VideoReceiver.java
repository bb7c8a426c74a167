/*
 * Receives encoded remote video packets, parses them into pooled frames and plays them out on a
 * dedicated worker thread. receiveFrame runs on the caller's thread: it parses by protocol version
 * and queues the frame, and when a view is attached and no worker runs, it first starts a
 * HandlerThread whose first task binds a native renderer to the view. RenderLoop then takes one
 * frame per run, registers a decoder when the codec is marked dirty and the frame is a key frame,
 * hands the frame to the native layer and reposts itself with a delay paced from capture times. A
 * watchdog stops the worker after a minute without frames. stopWorker, attachRenderView and the
 * callback forwarders all reach the worker through workerHandler under workerLock, and
 * workerHandler is null whenever no worker runs.
 */
package com.netease.nrtc.video2.receiver;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.SystemClock;

import com.netease.nrtc.trace.OrcTrace;
import com.netease.nrtc.util.DeviceLevel;
import com.netease.nrtc.util.DisplayUtils;
import com.netease.nrtc.util.pool.FrameRecycler;
import com.netease.nrtc.util.thread.ThreadUtils;
import com.netease.nrtc.util.thread.WorkState;
import com.netease.nrtc.video2.DeviceCapability;
import com.netease.nrtc.video2.FrameQueue;
import com.netease.nrtc.video2.FrameSource;
import com.netease.nrtc.video2.VideoFrame;
import com.netease.nrtc.video2.VideoNative;
import com.netease.nrtc.video2.codec.CodecManager;
import com.netease.nrtc.video2.core.CodecConfig;
import com.netease.nrtc.video2.core.ReceiverCallback;
import com.netease.nrtc.video2.gl.EglBase;
import com.netease.nrtc.video2.packet.parser.FrameDecoder;
import com.netease.nrtc.video2.render2.ReceiverControl;
import com.netease.nrtc.video2.render2.SurfaceViewRender;
import com.netease.nrtc.video2.render2.VideoRenderer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Each setting that RenderLoop reads on the worker is written from other threads, so each sits
 * behind its own lock object; workerLock guards the worker thread, its handler and the current
 * loop together.
 */
public final class VideoReceiver extends BaseReceiver implements FrameSource.FrameSourceListener, ReceiverControl {
    /**
     * Shared by all receivers in the process, so each started worker gets a distinct receiver_N
     * name.
     */
    private static AtomicInteger threadCounter = new AtomicInteger(0);
    private HandlerThread workerThread;
    /**
     * Non-null only while a worker runs: set in receiveFrame, cleared in stopWorker, and every
     * post checks it under workerLock.
     */
    private Handler workerHandler;
    private RenderLoop loop;
    Context context;
    String tag = "VideoReceiver_J";
    VideoNative nativeVideo = new VideoNative();
    private ReceiverCallback callback;
    /**
     * Reset by the worker's first task, so onFirstFrame fires once per worker start rather than
     * once per receiver.
     */
    private boolean firstFrameNotified = false;
    /**
     * Starts at 1; registerCodec replaces it with 1, 2 or 4 each time a decoder is registered.
     */
    private int codecType = 1;
    private int format = 5;
    /**
     * Starts true so the first key frame on a worker registers a decoder; RenderLoop clears it
     * after registering, and refreshCodec, setFormat, stopWorker and decode errors set it again.
     */
    private boolean codecDirty = true;
    /**
     * Set after a software decode fails with -2001; registerCodec then takes its software-only
     * branch unless the capability flag forces type 4.
     */
    private boolean swFallback = false;
    private final Object codecLock = new Object();
    /**
     * Elapsed-realtime of the latest frame, read by the watchdog; atomic because the packet thread
     * and the worker both write it.
     */
    private AtomicLong lastFrameTime = new AtomicLong(0L);
    private FrameQueue frameQueue;
    private FrameRecycler frameRecycler;
    private FrameDecoder frameDecoder;
    /**
     * Created and disposed only on the worker thread, in tasks posted to workerHandler or in the
     * release run inline by the watchdog.
     */
    VideoRenderer renderer = null;
    SurfaceViewRender surfaceView = null;
    final Object surfaceLock = new Object();
    /**
     * False until setReceiving(true), so receiveFrame ignores every packet before that.
     */
    private boolean receiving = false;
    private final Object receivingLock = new Object();
    /**
     * While false, RenderLoop skips the native call but still consumes and paces frames.
     */
    private boolean rendering = false;
    private final Object renderingLock = new Object();
    private long receiverId = 0L;
    private final Object idLock = new Object();
    private int deviceOrientation = 0;
    private final Object orientationLock = new Object();
    private final Object workerLock = new Object();
    private boolean autoRotate = true;
    private final Object autoRotateLock = new Object();
    private int protocolVersion;
    private final Object protocolLock = new Object();
    // Stops the worker when no frame arrived for a minute, otherwise checks again in 30 seconds
    private Runnable watchdog = new Runnable() {
        @Override
        public final void run() {
            // Called on the worker itself, so stopWorker runs its release inline; a later frame
            // restarts the worker through receiveFrame.
            if (SystemClock.elapsedRealtime() - VideoReceiver.this.lastFrameTime.get() > 60000L) {
                OrcTrace.info(VideoReceiver.this.tag, VideoReceiver.this.getReceiverId(), "worker died!");
                VideoReceiver.this.stopWorker();
            } else {
                synchronized(VideoReceiver.this.workerLock) {
                    if (VideoReceiver.this.workerHandler != null) {
                        // Reposted only while the worker exists, so the checks end once stopWorker
                        // clears the handler.
                        VideoReceiver.this.workerHandler.postDelayed(this, 30000L);
                    }
                }
            }
        }
    };
    EglBase eglBase;
    EglBase.Context eglContext;
    WorkState workState;

    /**
     * Only stores dependencies and builds the queue; no thread or native renderer exists until
     * receiveFrame sees a frame with a view attached.
     */
    public VideoReceiver(Context context, EglBase.Context eglContext, FrameRecycler frameRecycler, ReceiverCallback callback, long receiverId, int protocolVersion) {
        synchronized(this.workerLock) {
            this.context = context;
            this.callback = callback;
            this.receiverId = receiverId;
            this.protocolVersion = protocolVersion;
            this.frameRecycler = frameRecycler;
            // Queue events go straight to the callback on whichever thread raises them, not
            // through the worker.
            this.frameQueue = new FrameQueue(receiverId, new FrameQueue.FrameQueueListener() {
                @Override
                public final void onQueueEvent(long id) {
                    if (VideoReceiver.this.callback != null) {
                        VideoReceiver.this.callback.onFrameQueueEvent(id);
                    }

                }
            });
            this.workState = new WorkState();
            this.frameDecoder = new FrameDecoder();
            this.eglContext = eglContext;
            OrcTrace.info(this.tag, this.receiverId, "create receiver");
        }
    }

    // Picks the decoder type for the given frame size and registers it with the native layer
    private int registerCodec(int width, int height) {
        // Must run on the worker thread; RenderLoop calls it while holding codecLock.
        this.workState.checkThread();
        // Protocol version 0 or below, or an earlier -2001 software failure, limits the choice to
        // type 2.
        boolean softwareOnly = this.getProtocolVersion() <= 0 || this.swFallback;

        // When this device capability flag is set, type 4 is chosen ahead of every other rule.
        boolean useHardware = DeviceCapability.hasFlag(36L);

        if (useHardware) {
            this.codecType = 4;
        } else if (softwareOnly) {
            this.codecType = 2;
        } else {
            if (!CodecConfig.hardwarePreferred.get()) {
                long pixels = width * height;
                // Without a hardware preference, hardware is used only for large frames: over
                // 200000 pixels on devices below level 7, over 350000 on others. For example
                // 640x360 = 230400 qualifies only below level 7, while 1280x720 = 921600 qualifies
                // on any level.
                boolean largeFrame = pixels > 200000L && (DeviceLevel.getLevel() < 7 || pixels > 350000L);

                useHardware = largeFrame && CodecManager.isHardwareAvailable();
            } else {
                // With a hardware preference the hardware path is prepared and then used whenever
                // it is available, whatever the frame size.
                CodecManager.prepareHardware();
                useHardware = CodecManager.isHardwareAvailable();
            }

            if (useHardware) {
                this.codecType = 4;
            } else {
                this.codecType = 1;
            }
        }

        // Returns the native status; RenderLoop treats anything other than 0 as a failed
        // registration.
        return this.nativeVideo.registerReceiveCodec(this.nativeVideo.nativeHandle, this.codecType, width, height);
    }

    final long getReceiverId() {
        synchronized(this.idLock) {
            return this.receiverId;
        }
    }

    private int getDeviceOrientation() {
        synchronized(this.orientationLock) {
            return this.deviceOrientation;
        }
    }

    private boolean isAutoRotate() {
        synchronized(this.autoRotateLock) {
            return this.autoRotate;
        }
    }

    /**
     * A second call finds workerHandler null and only logs, so callers may call it repeatedly.
     */
    private void stopWorker() {
        final CountDownLatch stopped = new CountDownLatch(1);
        synchronized(this.workerLock) {
            if (this.workerHandler == null) {
                OrcTrace.info(this.tag, this.receiverId, "worker is already stopped");
                return;
            }

            // Ends RenderLoop's inner loop and keeps it from reposting itself.
            this.loop.stopped.set(true);
            Runnable release = new Runnable() {
                @Override
                public final void run() {
                    VideoReceiver.this.nativeVideo.setRenderer(0L);
                    VideoReceiver.this.nativeVideo.release();
                    if (VideoReceiver.this.renderer != null) {
                        VideoReceiver.this.renderer.dispose();
                        VideoReceiver.this.renderer = null;
                    }

                    VideoReceiver.this.workState.thread = null;
                    stopped.countDown();
                }
            };
            // On the worker thread itself (the watchdog) the release runs here, as waiting there
            // for a posted one would never end
            if (Thread.currentThread() == this.workerThread) {
                release.run();
            } else {
                // Front of the queue so the release runs before queued frames and callback posts.
                this.workerHandler.postAtFrontOfQueue(release);
            }
            // Cleared under the lock so later posts, and RenderLoop's repost, see no worker.
            this.workerHandler = null;
        }

        synchronized(this.codecLock) {
            // The next worker must register a decoder again on its first key frame.
            this.codecDirty = true;
        }

        // Waits outside workerLock: a running RenderLoop takes workerLock before reposting, so
        // waiting while holding it could block both threads.
        ThreadUtils.awaitUninterruptibly(stopped);
        // Quit only after the release, so tasks still queued behind it are dropped rather than run
        // against released native state.
        this.workerThread.quit();
        OrcTrace.info(this.tag, this.getReceiverId(), "stop worker");
    }

    private int getProtocolVersion() {
        synchronized(this.protocolLock) {
            return this.protocolVersion;
        }
    }

    @Override
    public final void setProtocolVersion(int version) {
        OrcTrace.info(this.tag, this.getReceiverId(), "set protocol ver -> " + version);
        synchronized(this.protocolLock) {
            this.protocolVersion = version;
        }
    }

    @Override
    public final void onRemoteVideoSize(final int width, final int height, final int rotation) {
        synchronized(this.workerLock) {
            if (this.workerHandler != null) {
                this.workerHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (VideoReceiver.this.callback != null) {
                            VideoReceiver.this.callback.onRemoteVideoSize(VideoReceiver.this.getReceiverId(), width, height, rotation);
                        }

                    }
                });
            }

        }
    }

    @Override
    public final void receiveFrame(int timestamp, byte[] data, int length) {
        if (this.isReceiving()) {
            long now = SystemClock.elapsedRealtime();
            this.lastFrameTime.set(now);
            // The frame comes from the pool, sized to the packet length.
            VideoFrame frame = this.frameRecycler.obtain(length);
            int parsed;
            // Protocol versions 0, 1 and 2 each have a parser; any other version yields -1 and the
            // packet is dropped.
            switch(this.getProtocolVersion()) {
                case 0:
                    parsed = this.frameDecoder.parseVersion0(data, length, frame);
                    break;
                case 1:
                    parsed = this.frameDecoder.parseVersion1(data, length, frame);
                    break;
                case 2:
                    parsed = this.frameDecoder.parseVersion2(data, length, frame);
                    break;
                default:
                    parsed = -1;
                    break;
            }

            if (parsed > 0) {
                frame.timestampMs = timestamp;
                frame.receiveTimeMs = now;
                if (this.getProtocolVersion() <= 0) {
                    // For version 0 and below the type comes from the low five bits of byte 24:
                    // value 1 gives type 0, any other value type 1.
                    frame.frameType = (byte) (1 == (data[24] & 31) ? 0 : 1);
                }

                // Only frame type 1 counts as a key frame, and that gates codec registration in
                // RenderLoop.
                frame.keyFrame = 1 == frame.frameType;
                synchronized(this.surfaceLock) {
                    // Starts the worker thread on the first frame once a view is attached
                    startWorker:
                    if (this.surfaceView != null) {
                        final CountDownLatch started = new CountDownLatch(1);
                        synchronized(this.workerLock) {
                            if (this.workerHandler != null) {
                                // A worker already runs, so only the frame is queued.
                                break startWorker;
                            }

                            // Runs at urgent-display priority; the shared counter gives each
                            // worker a distinct name.
                            this.workerThread = new HandlerThread("receiver_" + threadCounter.getAndAdd(1), Process.THREAD_PRIORITY_URGENT_DISPLAY);
                            this.workerThread.start();
                            this.workerHandler = new Handler(this.workerThread.getLooper());
                            this.loop = new RenderLoop();
                            // Front of the queue so the worker thread is recorded for workState
                            // checks before RenderLoop's first run.
                            this.workerHandler.postAtFrontOfQueue(new Runnable() {
                                @Override
                                public final void run() {
                                    VideoReceiver.this.workState.thread = Thread.currentThread();
                                    VideoReceiver.this.firstFrameNotified = false;
                                    // Gives the watchdog a fresh starting point for this worker.
                                    VideoReceiver.this.lastFrameTime.set(SystemClock.elapsedRealtime());
                                    // Binds a native renderer to the attached view, as attachRenderView does
                                    synchronized(VideoReceiver.this.surfaceLock) {
                                        if (VideoReceiver.this.surfaceView != null) {
                                            VideoReceiver.this.renderer = new VideoRenderer(VideoReceiver.this.surfaceView);
                                            VideoReceiver.this.nativeVideo.setRenderer(VideoReceiver.this.renderer.nativeRenderer);
                                        }
                                    }
                                    started.countDown();
                                }
                            });
                        }

                        started.countDown();
                        // Frames queued before the worker existed are discarded; the current frame
                        // is pushed after this.
                        this.frameQueue.clear();
                        synchronized(this.workerLock) {
                            if (this.workerHandler != null) {
                                // RenderLoop first runs 10 ms later, and the watchdog first checks
                                // after 30 s.
                                this.workerHandler.postDelayed(this.loop, 10L);
                                this.workerHandler.postDelayed(this.watchdog, 30000L);
                            }
                        }

                        OrcTrace.info(this.tag, this.getReceiverId(), "start worker");
                    }
                }

                this.frameQueue.push(frame);
                // Keeps the queue bounded: when the push fills it, the oldest frame goes back to
                // the pool.
                if (this.frameQueue.isFull()) {
                    this.frameRecycler.recycle(this.frameQueue.removeOldest());
                }
            }
        }

    }

    @Override
    public final void onVideoInfo(final long value, final boolean flag, final String info) {
        synchronized(this.workerLock) {
            if (this.workerHandler != null) {
                this.workerHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (VideoReceiver.this.callback != null) {
                            VideoReceiver.this.callback.onVideoInfo(value, flag, info);
                        }

                    }
                });
            }

        }
    }

    @Override
    public final void setReceiving(boolean enable) {
        OrcTrace.info(this.tag, this.getReceiverId(), "enableReceiving ->" + enable);
        synchronized(this.receivingLock) {
            this.receiving = enable;
        }

        if (!enable) {
            this.stopWorker();
        }

    }

    @Override
    public final boolean isReceiving() {
        synchronized(this.receivingLock) {
            return this.receiving;
        }
    }

    @Override
    public final boolean attachRenderView(SurfaceViewRender render, boolean mirror, int scalingType) {
        synchronized(this.surfaceLock) {
            if (render != null) {
                if (render.attached()) {
                    // An attached view while this receiver holds none means another receiver owns
                    // it.
                    if (this.surfaceView == null) {
                        throw new RuntimeException("the canvas already attached a user");
                    }

                    if (render.attachedId() != this.getReceiverId()) {
                        throw new RuntimeException("A render already exists");
                    }

                    // Same receiver reattaching: only mirror and scaling change, on the view
                    // already held.
                    this.surfaceView.setMirror(mirror);
                    this.surfaceView.setScalingType(DisplayUtils.toScalingType(scalingType));
                    this.surfaceView.requestLayout();
                    return true;
                }

                if (!render.tryAttachId(this.getReceiverId())) {
                    OrcTrace.error(this.tag, this.getReceiverId(), "try attach id error");
                    return false;
                }

                render.init(this.eglContext, this);
                render.setMirror(mirror);
                render.setScalingType(DisplayUtils.toScalingType(scalingType));
                // The previous view is released before the new one is kept.
                if (this.surfaceView != null) {
                    this.surfaceView.release();
                    this.surfaceView = null;
                }

                this.surfaceView = render;
                this.surfaceView.requestLayout();
            } else if (this.surfaceView != null) {
                this.surfaceView.release();
                this.surfaceView = null;
            }
        }

        final CountDownLatch attached = new CountDownLatch(1);
        synchronized(this.workerLock) {
            if (this.workerHandler == null) {
                // No worker yet: the renderer is bound when receiveFrame starts one.
                return true;
            }

            // Rebinds the native renderer to the current view on the worker thread
            this.workerHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public final void run() {
                    synchronized(VideoReceiver.this.surfaceLock) {
                        VideoReceiver.this.nativeVideo.setRenderer(0L);
                        if (VideoReceiver.this.renderer != null) {
                            VideoReceiver.this.renderer.dispose();
                            VideoReceiver.this.renderer = null;
                        }

                        if (VideoReceiver.this.surfaceView != null) {
                            VideoReceiver.this.renderer = new VideoRenderer(VideoReceiver.this.surfaceView);
                            VideoReceiver.this.nativeVideo.setRenderer(VideoReceiver.this.renderer.nativeRenderer);
                        }
                    }

                    attached.countDown();
                }
            });
        }

        // Waits outside both locks because the posted task takes surfaceLock itself.
        ThreadUtils.awaitUninterruptibly(attached);
        return true;
    }

    @Override
    public final void onVideoReady() {
        synchronized(this.workerLock) {
            if (this.workerHandler != null) {
                this.workerHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (VideoReceiver.this.callback != null) {
                            VideoReceiver.this.callback.onVideoReady(VideoReceiver.this.getReceiverId());
                        }

                    }
                });
            }

        }
    }

    @Override
    public final void refreshCodec() {
        OrcTrace.info(this.tag, this.getReceiverId(), "refresh video codec");
        synchronized(this.codecLock) {
            this.codecDirty = true;
        }
    }

    @Override
    public final void setFormat(int format) {
        OrcTrace.info(this.tag, this.getReceiverId(), "set format -> " + format);
        synchronized(this.codecLock) {
            if (this.format != format) {
                this.format = format;
                this.codecDirty = true;
            }

        }
    }

    @Override
    public final void setRendering(boolean enable) {
        OrcTrace.info(this.tag, this.getReceiverId(), "enableRending ->" + enable);
        synchronized(this.renderingLock) {
            this.rendering = enable;
        }
    }

    @Override
    public final void dispose() {
        this.stopWorker();
        this.setReceiving(false);
        this.setRendering(false);
        synchronized(this.surfaceLock) {
            if (this.surfaceView != null) {
                this.surfaceView.release();
                this.surfaceView = null;
            }
        }

        this.frameQueue.clear();
        if (this.eglBase != null) {
            this.eglBase.release();
            this.eglBase = null;
        }

        OrcTrace.info(this.tag, this.getReceiverId(), "dispose receiver");
    }

    @Override
    public final void setDeviceOrientation(int orientation) {
        OrcTrace.info(this.tag, this.getReceiverId(), "setDeviceOrientation ->" + orientation);
        synchronized(this.orientationLock) {
            this.deviceOrientation = orientation;
        }
    }

    @Override
    public final void setAutoRotate(boolean enable) {
        OrcTrace.info(this.tag, this.getReceiverId(), "set video auto rotate");
        synchronized(this.autoRotateLock) {
            this.autoRotate = enable;
        }
    }

    @Override
    public final void onDecodeStatus(final int status) {
        synchronized(this.workerLock) {
            if (this.workerHandler != null) {
                this.workerHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (VideoReceiver.this.callback != null) {
                            VideoReceiver.this.callback.onDecodeStatus(VideoReceiver.this.getReceiverId(), status);
                        }

                    }
                });
            }

        }
    }

    @Override
    public final boolean requestKeyFrame() {
        if (this.isReceiving() && this.isRendering()) {
            synchronized(this.workerLock) {
                if (this.workerHandler != null) {
                    return this.workerHandler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            VideoReceiver.this.nativeVideo.requestKeyFrame();
                        }
                    }, 10L);
                }
            }
        }

        return false;
    }

    @Override
    public final boolean isHardwareCodec() {
        synchronized(this.codecLock) {
            return CodecConfig.isHardware(this.codecType);
        }
    }

    public final boolean isRendering() {
        synchronized(this.renderingLock) {
            return this.rendering;
        }
    }


    /**
     * Paces playback on the worker: each run renders at most one frame and reposts itself after
     * delayMs. The smoothing delay grows by 60 ms after 8 consecutive empty runs, up to 300, and
     * shrinks by 10 ms after 61 consecutive renders, down to 0; it shifts the timing target
     * against the first frame and so widens or narrows the buffering gap.
     */
    private final class RenderLoop implements Runnable {
        private int renderResult;
        /**
         * 20 ms after an empty queue, otherwise computed from capture times; left unchanged on the
         * run that records the first frame.
         */
        private long delayMs;
        /**
         * Newest accepted timestamp; -1 at first so the first frame always passes.
         */
        private long lastTimestamp;
        /**
         * With firstTimestamp, the anchor taken from the first rendered frame; later capture times
         * are paced against it.
         */
        private long firstArrivalTime;
        private long firstTimestamp;
        private int renderedCount;
        private int idleCount;
        private int smoothDelay;
        /**
         * Set by stopWorker; checked by the loop and before reposting.
         */
        AtomicBoolean stopped;

        private RenderLoop() {
            this.renderResult = -1;
            this.delayMs = 0L;
            this.lastTimestamp = -1L;
            this.firstArrivalTime = 0L;
            this.firstTimestamp = 0L;
            this.renderedCount = 0;
            this.idleCount = 0;
            this.smoothDelay = 0;
            this.stopped = new AtomicBoolean(false);
        }

        @Override
        public final void run() {
            VideoReceiver.this.workState.checkThread();

            while (!this.stopped.get()) {
                VideoFrame frame;
                // Queue mode 1 takes frames directly; every other mode uses the buffered take.
                if (VideoReceiver.this.frameQueue.mode == 1) {
                    frame = VideoReceiver.this.frameQueue.take();
                } else {
                    frame = VideoReceiver.this.frameQueue.takeBuffered();
                }

                // Trims one frame if the queue is still full after the take.
                if (VideoReceiver.this.frameQueue.isFull()) {
                    VideoReceiver.this.frameRecycler.recycle(VideoReceiver.this.frameQueue.removeOldest());
                }

                if (frame == null) {
                    // Empty queue: poll again in 20 ms, and the count of consecutive renders
                    // restarts.
                    this.delayMs = 20L;
                    ++this.idleCount;
                    this.renderedCount = 0;
                    // Repeatedly empty queue: raise the smoothing delay, capped at 300 ms
                    if (this.idleCount > 7) {
                        // Reached after eight empty runs in a row; for example 280 + 60 = 340 is
                        // clamped to 300.
                        this.smoothDelay += 60;
                        this.idleCount = 0;
                        this.smoothDelay = this.smoothDelay > 300 ? 300 : this.smoothDelay;
                        OrcTrace.debug(VideoReceiver.this.tag, "smooth render delay increase : " + this.smoothDelay);
                    }

                    break;
                }

                // Frames older than the last one shown are dropped
                if (frame.timestampMs < this.lastTimestamp) {
                    // The loop then tries the next frame in the same run.
                    VideoReceiver.this.frameRecycler.recycle(frame);
                    continue;
                }

                // Set before the size check, so a frame without a size still advances the
                // timestamp.
                this.lastTimestamp = frame.timestampMs;
                int rotation;
                if (VideoReceiver.this.isAutoRotate()) {
                    // Adds the inverse device orientation, the frame's own rotation and the
                    // inverse display rotation, then wraps to 0..359. For example device 90, frame
                    // 90, display 0: 270 + 90 + 0 = 360, giving 0.
                    rotation = (360 - VideoReceiver.this.getDeviceOrientation() + frame.rotate + (360 - DisplayUtils.getRotation(VideoReceiver.this.context)) % 360) % 360;
                } else {
                    rotation = 0;
                }

                // Frames without a positive size are skipped without any native call.
                if (frame.width * frame.height <= 0) {
                    continue;
                }

                // Fires once per worker, on the first frame with a size, before decoding.
                if (!VideoReceiver.this.firstFrameNotified && VideoReceiver.this.callback != null) {
                    VideoReceiver.this.callback.onFirstFrame(VideoReceiver.this.getReceiverId());
                    VideoReceiver.this.firstFrameNotified = true;
                }

                synchronized(VideoReceiver.this.codecLock) {
                    // Registration waits for a key frame, so frames before it still reach the
                    // native call under the previous registration.
                    if (VideoReceiver.this.codecDirty && frame.keyFrame) {
                        if (VideoReceiver.this.registerCodec(frame.width, frame.height) != 0) {
                            OrcTrace.error(VideoReceiver.this.tag, VideoReceiver.this.getReceiverId(), "register codec failed!");
                            // A failed hardware registration turns hardware off in CodecConfig and
                            // retries exactly once.
                            if (CodecConfig.isHardware(VideoReceiver.this.codecType)) {
                                OrcTrace.error(VideoReceiver.this.tag, VideoReceiver.this.getReceiverId(), "codec fallback to sw!");
                                CodecConfig.setHardwareEnabled(false);
                                CodecConfig.hardwarePreferred.set(false);
                                VideoReceiver.this.registerCodec(frame.width, frame.height);
                            }
                        }

                        // Cleared even when the retry fails, so no further attempt happens until
                        // something marks the codec dirty again.
                        VideoReceiver.this.codecDirty = false;
                    }
                }

                if (VideoReceiver.this.isRendering()) {
                    // Hands the encoded data, key-frame flag, size and computed rotation to the
                    // native layer; a negative result is an error.
                    this.renderResult = VideoReceiver.this.nativeVideo.onRemoteFrameRending2(VideoReceiver.this.nativeVideo.nativeHandle, frame.data, frame.dataLen, frame.keyFrame, frame.width, frame.height, rotation);
                } else {
                    this.renderResult = 0;
                }

                if (this.renderResult < 0) {
                    if (VideoReceiver.this.isHardwareCodec()) {
                        // -2000 from a hardware codec disables hardware and forces re-registration
                        // on the next key frame.
                        if (this.renderResult == -2000) {
                            CodecConfig.setHardwareEnabled(false);
                            synchronized(VideoReceiver.this.codecLock) {
                                VideoReceiver.this.codecDirty = true;
                            }
                        }
                    } else if (this.renderResult == -2001) {
                        synchronized(VideoReceiver.this.codecLock) {
                            if (VideoReceiver.this.codecType == 1) {
                                VideoReceiver.this.swFallback = true;
                                VideoReceiver.this.codecDirty = true;
                            }
                        }
                    }

                    // A failed frame is returned and the next one is tried in the same run,
                    // without pacing.
                    VideoReceiver.this.frameRecycler.recycle(frame);
                    continue;
                }

                // Delay until the next frame is due, relative to the first frame, clamped to 10..200 ms
                if (this.firstArrivalTime > 0L && this.firstTimestamp > 0L) {
                    // elapsed is the time since the first arrival, reduced by smoothDelay.
                    // Example: first arrival 1000, first capture 5000, smoothDelay 60, now 1100,
                    // frame capture 5100 gives elapsed 40 and a delay of 100 - 40 = 60 ms.
                    long elapsed = SystemClock.elapsedRealtime() - (this.firstArrivalTime + this.smoothDelay);
                    this.delayMs = frame.captureTimeMs - this.firstTimestamp - elapsed;
                    if (this.delayMs > 200L) {
                        this.delayMs = 200L;
                    }

                    if (this.delayMs < 10L) {
                        this.delayMs = 10L;
                    }
                } else {
                    // A zero arrival or capture time keeps this branch taken, re-anchoring on
                    // every frame.
                    this.firstArrivalTime = frame.receiveTimeMs;
                    this.firstTimestamp = frame.captureTimeMs;
                }

                VideoReceiver.this.frameRecycler.recycle(frame);
                ++this.renderedCount;
                this.idleCount = 0;
                // Steady rendering: lower the smoothing delay, not below zero
                if (this.renderedCount > 60) {
                    // Reached after 61 consecutive renders with no empty run between them.
                    this.smoothDelay -= 10;
                    this.renderedCount = 0;
                    this.smoothDelay = this.smoothDelay <= 0 ? 0 : this.smoothDelay;
                    OrcTrace.debug(VideoReceiver.this.tag, "smooth render delay decrease : " + this.smoothDelay);
                }

                // One rendered frame per run; the repost below supplies the gap to the next.
                break;
            }

            OrcTrace.debug(VideoReceiver.this.tag, VideoReceiver.this.getReceiverId(), "video decoder wait " + this.delayMs);
            // No repost once stopped or once stopWorker has cleared the handler.
            if (!this.stopped.get()) {
                synchronized(VideoReceiver.this.workerLock) {
                    if (VideoReceiver.this.workerHandler != null) {
                        VideoReceiver.this.workerHandler.postDelayed(this, this.delayMs);
                    }
                }
            }
        }
    }
}
