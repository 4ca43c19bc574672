/*
 * Drives a camera recording that can combine a second, externally fed video with the camera image
 * in one texture. For each frame, handleRenderMessage on the render thread runs the filter chain
 * and may pass the result through the template mix processor. It then draws the result to the view
 * and hands it to frame capture, and the frame callback renders it for the encoder and queues it
 * while a recorder exists and the slot is marked in use. Mix mode, mix level and the recorder are
 * handed over from other threads under the instance lock and applied on the render thread. The
 * second-video surface exists only after handleRenderInit, and duet-only calls throw unless mode
 * is 1.
 */
package com.lorrenia.stvideosdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Surface;

import com.lorrenia.stvideosdk.core.byte_render.EglConstants;
import com.lorrenia.stvideosdk.core.byte_render.FrameBuffer;
import com.lorrenia.stvideosdk.core.camera.CameraErrorListener;
import com.lorrenia.stvideosdk.core.effect.CoordinateFormatter;
import com.lorrenia.stvideosdk.core.effect.EffectKeys;
import com.lorrenia.stvideosdk.core.effect.FilterListener;
import com.lorrenia.stvideosdk.core.effect.FilterStateListener;
import com.lorrenia.stvideosdk.core.effect.FlagListener;
import com.lorrenia.stvideosdk.core.effect.VideoTemplateFilter;
import com.lorrenia.stvideosdk.core.encoder.GlFrameProcessor;
import com.lorrenia.stvideosdk.core.encoder.TimestampProvider;
import com.lorrenia.stvideosdk.core.image.Logger;
import com.lorrenia.stvideosdk.core.jni.NativeBridge;
import com.lorrenia.stvideosdk.core.model.ErrorCallback;
import com.lorrenia.stvideosdk.core.model.FrameCallback;
import com.lorrenia.stvideosdk.core.model.FrameMessage;
import com.lorrenia.stvideosdk.core.model.RenderSlot;
import com.lorrenia.stvideosdk.core.model.Resolution;
import com.lorrenia.stvideosdk.core.model.ResultCallback;
import com.lorrenia.stvideosdk.core.model.TemplateConfig;
import com.lorrenia.stvideosdk.core.model.TimestampSource;
import com.lorrenia.stvideosdk.core.model.ValueProvider;
import com.lorrenia.stvideosdk.core.processor.MultipleVideoMixProcessor;
import com.lorrenia.stvideosdk.core.processor.ProcessorApi;
import com.lorrenia.stvideosdk.core.processor.SimpleFilterProcessor;
import com.lorrenia.stvideosdk.core.render.CameraController;
import com.lorrenia.stvideosdk.core.render.EncoderWorker;
import com.lorrenia.stvideosdk.core.render.FrameCapture;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 录制合唱的类
 */
public class DuetRecorder extends BaseRenderer {
    /**
     * Returned by getRequiredFilterTypes as the filter types this recorder needs; the same array
     * instance is returned on every call.
     */
    private static final int[] ALLOWED_SCALES = {1, 2, 3, 4, 6};
    /**
     * Resolution mode passed to openCamera and Resolution.forMode; setSizeType replaces it.
     */
    private int sizeType = 302;
    /**
     * Camera choice, sent as 1 when true and 0 when false to openCamera and switchCamera.
     */
    private boolean mirrored = false;
    /**
     * Holds the last value given to setAudioMuted so isAudioMuted can return it; the pipeline is
     * told separately.
     */
    private boolean audioMuted = false;
    /**
     * Layout selectors read by onSurfaceChanged and applyLayout; leftMode 0 to 3 picks the
     * applyLayout branch, and any other value sends no layout args.
     */
    protected int leftMode = 1, rightMode = 1, duetMode = 1;
    /**
     * Last split value given to applyLayout; it starts at 0, so the first duet frame with a
     * different value (0.5 by default) triggers a layout rebuild.
     */
    protected float videoScale = 0f;
    /**
     * Last status from surfaceHolder.update; it starts at -1 so the first status that differs from
     * it is sent to filter 5100.
     */
    private int lastStatus = -1;
    /**
     * Encoder worker created by startMixing and cleared by releaseRecorder; startMixing,
     * releaseRecorder and the frame callback touch it under the instance lock.
     */
    private EncoderWorker recorder;
    private FrameCallback frameListener;
    /**
     * Holds the second video's input surface; it is created on the render thread in
     * handleRenderInit and is null until then.
     */
    private FrameBuffer surfaceHolder;
    private int videoWidth = 576, videoHeight = 1024;
    private int viewWidth = 576, viewHeight = 1024;
    /**
     * Size of the combined texture the encoder receives; onSurfaceChanged derives it from sizeType
     * and widens it in duet mode.
     */
    private int textureWidth = 576, textureHeight = 1024;
    /**
     * Set by startMixing so the next frame callback reinitialises the encoder texture at the
     * current texture size before rendering into it.
     */
    private boolean needsResize = false;
    private VideoTemplateFilter mixController = null;
    private MultipleVideoMixProcessor mixProcessor = null;
    /**
     * Set when the mixer is created so mixProcessor.init runs on the render thread at the next
     * frame rather than on the caller's thread.
     */
    private boolean needsMixReset = false;
    /**
     * Pending mix mode and level are written by setMixMode and setMixLevel under the instance lock
     * and consumed once by handleRenderMessage.
     */
    private boolean hasPendingMode = false;
    private int pendingMode = -1;
    private boolean hasPendingLevel = false;
    private int pendingLevel = 0;
    /**
     * When true, the view shows the mixed texture instead of the filter output.
     */
    private boolean replaceTexture = true;
    /**
     * When true, the mixed texture also goes on to frame capture and to the encoder.
     */
    private boolean useMixedForEncoder = true;
    /**
     * 1 selects duet mode; any other value skips the layout, status and second-surface work.
     */
    protected int mode;
    private CountDownLatch surfaceReady;
    private GlFrameProcessor encoder;
    private final CameraController pipeline;
    private final FrameCapture effects;

    /**
     * Supplies the split value each duet frame; when null, currentIntensity falls back to 0.5.
     */
    protected ValueProvider intensitySource;

    //CHECKSTYLE:OFF
    private CharProto.ChatStatusBuilder frameCallback = new CharProto.ChatStatusBuilder() {
        // Reads the texture handleRenderMessage left in msg.texture. If startMixing asked for it,
        // the encoder texture is reinitialised first. Only slots marked inUse are rendered for the
        // encoder and queued with the slot's lastUsedTime. The recorder check and the queue call
        // hold the lock because releaseRecorder clears the field under the same lock.
        @Override
        public void onFrame(FrameMessage msg) {
            RenderSlot renderTask = (RenderSlot) msg.obj;
            if (renderTask != null) {

                if (needsResize) {
                    encoder.checkInit2(textureWidth, textureHeight);
                    needsResize = false;
                }
                int texture = msg.texture;

                //仅在录制开始后才会输出给编码
                if (renderTask.inUse) {
                    int texture2 = encoder.renderFrame(texture, textureWidth, textureHeight);
                    synchronized (DuetRecorder.this) {
                        if (recorder != null) {
                            recorder.queueFrame(texture2, textureWidth, textureHeight, renderTask.lastUsedTime);
                        }
                    }
                }
                // Returned even when nothing was encoded, so the slot can be reused.
                renderTask.returnToPool();
            }
        }
    };

    /**
     * Creates the encoder helper, a camera controller on the render handler's handler, and frame
     * capture. The filter processor's face result manager is given to the camera controller before
     * that processor becomes the active one, and mode 1 turns on the duet behaviour of later
     * calls.
     */
    public DuetRecorder(Context context, int mode) {
        super(context);
        this.mode = mode;
        surfaceReady = new CountDownLatch(1);

        encoder = new GlFrameProcessor();
        pipeline = new CameraController(renderHandler.getHandler());
        effects = new FrameCapture();

        SimpleFilterProcessor fp = new SimpleFilterProcessor();

        pipeline.setFaceResultManager2(fp.getFaceResultManager());

        processor = fp;

        requestRender();
        renderHandler.setFrameCallback(frameCallback);
    }

    /**
     * 设置相机事件回调
     */
    public void setCameraErrorListener(CameraErrorListener l) {
        pipeline.setCameraCallback(l);
    }

    /**
     * Hands the timestamp source to the camera controller as its audio clock.
     */
    public void addFrameSink(TimestampSource framePts) {
        if (pipeline != null) {
            pipeline.setAudioClock(framePts);
        }
    }

    /**
     * The stored listener is told of surface changes in onSurfaceChanged and of surface loss in
     * onSurfaceLost; a later call replaces it.
     */
    public void addDataSource(FrameCallback l) {
        this.frameListener = l;
    }

    /**
     * Besides the base class, forwards the callback to a recorder that already exists; a recorder
     * made later by startMixing gets filterCallbackTarget instead.
     */
    @Override
    public void setSource(ErrorCallback l) {
        super.setSource(l);
        if (recorder != null) {
            recorder.setErrorListener(l);
        }
    }

    /**
     * Passes the surface straight to the render handler without calling the base implementation.
     */
    @Override
    public void onSurfaceUpdate2(Object surface, int width, int height) {
        renderHandler.setSurface(surface, width, height);
    }

    /**
     * Releases the render handler without calling the base implementation.
     */
    @Override
    public void onSurfaceCleared() {
        renderHandler.release();
    }

    /**
     * Only stores the camera choice and size mode; they take effect at the next
     * applyPendingFilters and onSurfaceChanged.
     */
    public void setSizeType(boolean mirrored, int sizeType) {
        this.mirrored = mirrored;
        this.sizeType = sizeType;
    }

    /**
     * Opens the camera with the stored flag as 1 or 0 and the stored size mode.
     */
    public void applyPendingFilters() {
        pipeline.openCamera(mirrored ? 1 : 0, sizeType);
    }

    public void endRecording() {
        pipeline.closeCamera();
    }

    /**
     * Stores the flag and switches the camera at once.
     */
    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
        pipeline.switchCamera(mirrored ? 1 : 0);
    }

    /**
     * Stores the flag for isAudioMuted and forwards it to the pipeline's toggleFlashlight.
     */
    public void setAudioMuted(boolean muted) {
        this.audioMuted = muted;
        pipeline.toggleFlashlight(muted);
    }

    public boolean isAudioMuted() {
        return this.audioMuted;
    }


    /**
     * Queues the file path and callback on frame capture.
     */
    public void addEffectConfig(String filePath, ResultCallback l) {
        effects.enqueue(filePath, l);
    }


    /**
     * Under the lock, creates a new worker on the render handler's EGL context, wires the error
     * target and configures it. The frame callback takes the same lock, so it cannot queue to this
     * worker before requestConfigure has been called.
     */
    public void startMixing(int fps, int videoBitRate, int audioBitRate) {
        synchronized (DuetRecorder.this) {
            recorder = new EncoderWorker(renderHandler.getEglContext());
            recorder.setErrorListener(filterCallbackTarget);
            recorder.requestConfigure(fps, videoBitRate, audioBitRate);
            //尺寸发生了变化，需要重新初始化编码用的纹理
            needsResize = true;
        }
    }

    /**
     * Sets the camera controller's video clock.
     */
    public void addEncoderData(TimestampProvider frameTimecode) {
        if (pipeline != null) {
            pipeline.setVideoClock(frameTimecode);
        }
    }

    /**
     * Forwards the value to the recorder's setSpeed and is ignored before startMixing.
     */
    public void setMixFilterLevel(int time) {
        if (recorder != null) {
            recorder.setSpeed(time);
        }
    }

    /**
     * Passes the bitmap and rect to the recorder as a watermark and is ignored without a recorder.
     */
    public void captureFrame(Bitmap bitmap, Rect rect) {
        if (recorder != null) {
            recorder.setWatermark(bitmap, rect);
        }
    }

    /**
     * Starts the pipeline recording, enables encoder rendering, then asks the recorder to start
     * writing to path; without a recorder only the first two steps happen.
     */
    public void saveRecording(String path) {
        pipeline.startRecording();

        encoder.setRenderEnabled(true);

        if (recorder != null) {
            recorder.requestStart(path);
        }
    }

    /**
     * Disables encoder rendering, then pauses the recorder and the pipeline's recording;
     * pauseRecording resumes both.
     */
    public void stopRecording() {
        encoder.setRenderEnabled(false);

        if (recorder != null) {
            recorder.pauseRecording();
        }

        pipeline.pauseRecording();
    }

    /**
     * Resumes the pipeline and recorder with encoder rendering enabled; it is the counterpart of
     * stopRecording.
     */
    public void pauseRecording() {
        pipeline.resumeRecording();

        encoder.setRenderEnabled(true);

        if (recorder != null) {
            recorder.resumeRecording();
        }
    }

    /**
     * Disables encoder rendering, asks the recorder to stop and stops the pipeline recording; the
     * recorder stays set until releaseRecorder.
     */
    public void resumeRecording() {
        encoder.setRenderEnabled(false);

        if (recorder != null) {
            recorder.requestStop();
        }

        pipeline.stopRecording();
    }

    /**
     * Flushes, releases and clears the recorder under the lock so the frame callback cannot queue
     * to a released worker; recording again needs a new startMixing.
     */
    public void releaseRecorder() {
        encoder.setRenderEnabled(false);

        if (recorder != null) {
            synchronized (DuetRecorder.this) {
                recorder.requestFlush();
                recorder.requestRelease();
                recorder = null;
            }
        }
    }

    /**
     * For category-2 types, face detection is turned off for 20001 and on for every other type;
     * other categories leave it unchanged before the base class applies the filter.
     */
    @Override
    public boolean setFilter2(int type, FlagListener l) {
        Logger.log("setFilter()--->>>filterType = " + type);

        if (EffectKeys.getCategory(type) == 2) {
            if (type != 20001) {
                pipeline.setFaceDetectEnabled(true);
            } else {
                pipeline.setFaceDetectEnabled(false);
            }
        }

        return super.setFilter2(type, l);
    }

    @Override
    public boolean setFilterLevel(int type, float level, FlagListener success) {
        return super.setFilterLevel(type, level, success);
    }

    public boolean setFilter3(int type, String param) {
        return setFilterPath(type, param, null);
    }

    /**
     * Type 3 goes to the template mixer asynchronously and never reaches the base class. Type 1
     * also switches face tracking, on for a non-empty param and off for null or empty.
     */
    @Override
    public boolean setFilterPath(int type, String param, FilterStateListener l) {

        if (type == 3) {
            //合唱模板滤镜走异步处理
            return setFilterAsync(type, param, l);
        }

        if (type == 1) {
            pipeline.setFaceTrackingEnabled(!TextUtils.isEmpty(param));
        }

        return super.setFilterPath(type, param, l);
    }

    /**
     * Creates the template filter and mix processor together and forwards template enable and
     * argument changes into the processor. Once mixProcessor is non-null, handleRenderMessage
     * routes every frame through it.
     */
    private void initMixer() {
        mixController = new VideoTemplateFilter();
        mixProcessor = new MultipleVideoMixProcessor();
        mixProcessor.setTextureCallback(nativeBridge);
        mixController.setListener(new FilterListener() {
            @Override
            public void onFilterEnableChanged(int type, boolean isEnable) {
                if (mixProcessor != null) {
                    mixProcessor.setFilterEnable(type, isEnable);
                }
            }

            @Override
            public void onFilterArgsChanged(int type, int modeNfilter, String param) {
                if (mixProcessor != null) {
                    mixProcessor.setFilterArgs(type, modeNfilter, param);
                }
            }
        });

        needsMixReset = true;
    }

    /**
     * Creates the mixer on the caller's thread if needed, then applies the template on workerQueue
     * and reports the result to the listener from there; it returns true before the outcome is
     * known.
     */
    private boolean setFilterAsync(final int type, final String param, final FilterStateListener l) {
        if (mixController == null) {
            initMixer();
        }

        workerQueue.post(new Runnable() {
            @Override
            public void run() {
                boolean success = mixController.apply(param);
                if (l != null) {
                    l.onFilterStateChanged(type, param, success);
                }
            }
        });
        return true;
    }

    /**
     * Unlike setFilterAsync, applies the template on the calling thread and returns its template
     * info whether or not apply succeeded.
     */
    public TemplateConfig getMixedFilter(String template) {
        if (mixController == null) {
            initMixer();
        }

        mixController.apply(template);
        return mixController.getTemplateInfo();
    }


    /**
     * 记录待切换的合唱模式，在渲染线程中生效
     */
    public void setMixMode(final int mode) {
        // Calls made before a template has created the mix processor are dropped, and so are modes
        // outside 1 to 4.
        if (mixProcessor == null) {
            return;
        }
        if (mode >= 1 && mode <= 4) {
            synchronized (DuetRecorder.this) {
                hasPendingMode = true;
                pendingMode = mode;
            }
        }
    }

    /**
     * Unlike setMixMode, stores the level even before a mix processor exists; handleRenderMessage
     * seeks to it once one is there.
     */
    public void setMixLevel(int newLevel) {
        synchronized (DuetRecorder.this) {
            hasPendingLevel = true;
            pendingLevel = newLevel;
        }
    }

    /**
     * Only stores the modes; they are used at the next onSurfaceChanged or applyLayout.
     */
    public void setLayoutModes(int leftMode, int rightMode, int duetMode) {
        this.leftMode = leftMode;
        this.rightMode = rightMode;
        this.duetMode = duetMode;
    }

    /**
     * 合唱视频输入的Surface，等待渲染线程创建，最多等待1秒
     */
    public Surface getDuetSurface() {
        checkDuetMode();

        try {
            // If the wait is interrupted, null is returned instead of the surface.
            surfaceReady.await(1000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
        return surfaceHolder.getSurface();
    }

    /**
     * Stores the size used for the second video's layout and frame buffer. The layout is rebuilt
     * now only while the surface is not marked dirty; otherwise onSurfaceChanged rebuilds it in
     * duet mode.
     */
    public void setVideoSize2(int width, int height) {
        checkDuetMode();
        Logger.log("setVideoSize()-->>videoSize:(" + width + ", " + height + ")<===>surfaceSize:("
                + viewWidth + ", " + viewHeight + "), mIsSurfaceDestroyed = " + surfaceDirty);
        videoWidth = width;
        videoHeight = height;
        if (!surfaceDirty) {
            applyLayout(videoScale);
        }
    }

    /**
     * Replaces the mode set in the constructor as well as the value source read each duet frame.
     */
    public void setIntensitySource(int mode, ValueProvider source) {
        this.mode = mode;
        this.intensitySource = source;
    }

    /**
     * Finishes rendering through the base class, then releases frame capture.
     */
    public void releaseEffects() {
        super.finishRender();
        effects.release();
    }

    @Override
    protected int[] getRequiredFilterTypes() {
        return ALLOWED_SCALES;
    }

    /**
     * Initialises the filters of the processor made in the constructor and returns that same
     * instance.
     */
    @Override
    protected ProcessorApi createProcessor() {
        processor.initFilters();
        return processor;
    }

    /**
     * Recomputes the combined texture size from sizeType. In duet mode, leftMode 0 or 1 doubles
     * the width, so a 576-wide size becomes 1152, and filter 5100 is enabled with fresh layout
     * args; otherwise filter 5100 is disabled. The display crop then follows from the texture and
     * view sizes.
     */
    @Override
    protected void onSurfaceChanged(Object surface, int width, int height) {
        super.onSurfaceChanged(surface, width, height);
        // The processor listener is registered with the native bridge only when lyrics are
        // enabled; onSurfaceLost removes it under the same condition.
        if (lyricEnabled) {
            NativeBridge.addHandler(processorListener);
        }

        viewWidth = width;
        viewHeight = height;

        Resolution videoSize = Resolution.forMode(sizeType);

        textureWidth = videoSize.width;
        textureHeight = videoSize.height;
        if (1 == mode) {
            if (leftMode == 0 || leftMode == 1) {
                //左右拼接，宽度加倍
                textureWidth = videoSize.width * 2;
            } else if (leftMode == 2 || leftMode == 3) {
                //上下拼接
                textureHeight = videoSize.width * 2;
            }

            Logger.log("onExtraVideoSizeChanged()-->>textureSize:(" + videoSize.width + ", " + videoSize.height
                    + ")<===>FinalTextureSize:(" + textureWidth + ", " + textureHeight + ")"
                    + "<===>ViewSize:(" + viewWidth + ", " + viewHeight + ")"
                    + "<===>VideoSize:(" + videoWidth + ", " + videoHeight + ")");
            processor.setFilterEnable(5100, true);
            applyLayout(videoScale);
        } else {
            processor.setFilterEnable(5100, false);
        }

        videoFrameProcessor.setTextureCoords(EglConstants.cropCoordinates(textureWidth, textureHeight, width, height));
        if (frameListener != null) {
            frameListener.onFrame(surface, width, height);
        }
    }

    /**
     * Tells the frame listener onComplete after the base cleanup and native-bridge removal.
     */
    @Override
    protected void onSurfaceLost() {

        super.onSurfaceLost();

        if (lyricEnabled) {
            NativeBridge.removeHandler(processorListener);
        }

        if (frameListener != null) {
            frameListener.onComplete();
        }
    }

    /**
     * Runs on the render thread and creates the frame buffer after base init. countDown comes
     * after the creation because getDuetSurface reads surfaceHolder as soon as it is released.
     */
    @Override
    protected boolean handleRenderInit(FrameMessage msg) {
        boolean rv = super.handleRenderInit(msg);
        surfaceHolder = new FrameBuffer(null);

        surfaceReady.countDown();

        return rv;
    }

    /**
     * In duet mode, rebuilds the layout when the split value changed and sends a changed
     * frame-buffer status, then runs the filter chain. With a mix processor, it applies pending
     * init, mode and level and mixes the texture. It then chooses the texture to display and the
     * one that goes on to capture and to msg.texture for the frame callback.
     */
    @Override
    protected boolean handleRenderMessage(FrameMessage msg) {

        RenderSlot renderTask = (RenderSlot) msg.obj;
        if (renderTask != null) {

            if (1 == mode) {
                float videoScale = currentIntensity();
                if (videoScale != this.videoScale) {
                    this.videoScale = videoScale;
                    applyLayout(this.videoScale);
                }

                // Updates the frame buffer at the setVideoSize2 size; only a status change is sent
                // to filter 5100 with key 103.
                int status = surfaceHolder.update(videoWidth, videoHeight, false, false);
                if (lastStatus != status) {
                    processor.setFilterArgs(5100, 103, String.valueOf(status));
                    lastStatus = status;
                }
            }

            //重渲染并取出纹理
            int texture = processor.passFilterChain(renderTask.index,
                    renderTask.getWidth(),
                    renderTask.getHeight(),
                    renderTask.getDepth());

            int displayTexture;
            if (mixProcessor != null) {
                // init runs here on the render thread, once for each mixer creation.
                if (needsMixReset) {
                    mixProcessor.init();
                    needsMixReset = false;
                }
                // Mode and level are each read and cleared under the lock, so each pending value
                // is taken once and a newer write between frames replaces an older one.
                synchronized (DuetRecorder.this) {
                    if (hasPendingMode) {
                        mixProcessor.setStatus(pendingMode);
                        hasPendingMode = false;
                    }
                }
                synchronized (DuetRecorder.this) {
                    if (hasPendingLevel) {
                        mixProcessor.seek(pendingLevel);
                        hasPendingLevel = false;
                    }
                }

                int newRegion = mixProcessor.process(texture,
                        renderTask.getHeight(),
                        renderTask.getDepth(),
                        renderTask.timestamp);
                //显示用的纹理
                displayTexture = replaceTexture ? newRegion : texture;
                //后续处理和编码用的纹理
                if (useMixedForEncoder) {
                    texture = newRegion;
                }
            } else {
                displayTexture = texture;
            }

            // The view gets displayTexture, while capture and the encoder get texture; the two
            // differ when only one of replaceTexture and useMixedForEncoder is true.
            videoFrameProcessor.draw(displayTexture);
            effects.capture(texture, renderTask.getHeight(), renderTask.getDepth());

            msg.texture = texture;
        }

        return true;
    }

    private float currentIntensity() {
        if (intensitySource != null) {
            return intensitySource.getValue();
        }
        return 0.5f;
    }

    /**
     * Schedules the camera release before base cleanup, then releases the frame buffer, encoder
     * helper and mix processor that exist.
     */
    @Override
    protected boolean handleRenderFinish(FrameMessage msg) {
        pipeline.scheduleRelease();
        boolean rv = super.handleRenderFinish(msg);

        if (surfaceHolder != null) {
            surfaceHolder.release();
        }

        encoder.release();

        if (mixProcessor != null) {
            mixProcessor.release();
        }

        return rv;
    }

    /**
     * Builds two coordinate strings for filter 5100: key 101 from the sizeType resolution with
     * duetMode, and key 102 from the setVideoSize2 size with rightMode. The side leftMode places
     * first gets scale and the other gets 1 minus scale, so 0.3 gives 0.3 and 0.7. leftMode 0 and
     * 1 use the plain formatters and 2 and 3 the scaled ones; 0 and 2 put the setVideoSize2 side
     * first, while 1 and 3 put the sizeType side first.
     */
    protected void applyLayout(float scale) {
        float value = 1.0f - scale;

        if (leftMode == 0) {
            String firstArg = CoordinateFormatter.forwardCoordinates(scale,
                    rightMode, videoWidth, videoHeight,
                    textureWidth, textureHeight);
            Logger.log("firstArg = " + firstArg);
            processor.setFilterArgs(5100, 102, firstArg);

            Resolution videoSize = Resolution.forMode(sizeType);
            String secondArg = CoordinateFormatter.reverseCoordinates(value,
                    duetMode, videoSize.width, videoSize.height,
                    textureWidth, textureHeight);
            Logger.log("secondArg = " + secondArg);
            processor.setFilterArgs(5100, 101, secondArg);

        } else if (leftMode == 1) {
            Resolution videoSize = Resolution.forMode(sizeType);
            String firstArg = CoordinateFormatter.forwardCoordinates(scale,
                    duetMode, videoSize.width, videoSize.height,
                    textureWidth, textureHeight);
            Logger.log("firstArg = " + firstArg);
            processor.setFilterArgs(5100, 101, firstArg);

            String secondArg = CoordinateFormatter.reverseCoordinates(value,
                    rightMode, videoWidth, videoHeight,
                    textureWidth, textureHeight);
            Logger.log("secondArg = " + secondArg);
            processor.setFilterArgs(5100, 102, secondArg);

        } else if (leftMode == 2) {
            String firstArg = CoordinateFormatter.forwardCoordinatesScaled(scale,
                    rightMode, videoWidth, videoHeight,
                    textureWidth, textureHeight);
            Logger.log("firstArg = " + firstArg);
            processor.setFilterArgs(5100, 102, firstArg);

            Resolution videoSize = Resolution.forMode(sizeType);
            String secondArg = CoordinateFormatter.reverseCoordinatesScaled(value,
                    duetMode, videoSize.width, videoSize.height,
                    textureWidth, textureHeight);
            Logger.log("secondArg = " + secondArg);
            processor.setFilterArgs(5100, 101, secondArg);

        } else if (leftMode == 3) {
            Resolution videoSize = Resolution.forMode(sizeType);
            String firstArg = CoordinateFormatter.forwardCoordinatesScaled(scale,
                    duetMode, videoSize.width, videoSize.height,
                    textureWidth, textureHeight);
            Logger.log("firstArg = " + firstArg);
            processor.setFilterArgs(5100, 101, firstArg);

            String secondArg = CoordinateFormatter.reverseCoordinatesScaled(value,
                    rightMode, videoWidth, videoHeight,
                    textureWidth, textureHeight);
            Logger.log("secondArg = " + secondArg);
            processor.setFilterArgs(5100, 102, secondArg);
        }
    }

    /**
     * Guards duet-only calls by throwing IllegalStateException unless mode is 1.
     */
    private void checkDuetMode() {
        if (1 != mode) {
            throw new IllegalStateException("This is not duet mode!");
        }
    }
    //CHECKSTYLE:ON
}
