/*
 * Renders filtered camera frames to the view and passes each processed texture to one of three
 * encoder paths chosen by encoderMode. Mode 0 is an EncodeController wrapping a caller's
 * SurfaceEncoder, mode 1 an EncodeMessenger, and mode 2 a FrameProcessor that hands textures to a
 * listener. handleRenderMessage runs the filter chain, draws unless the surface is dirty and
 * leaves the texture in msg.texture, and the encode callback forwards it to the selected path if
 * that path exists. Mode-0 control calls throw until setCustomEncoder2 has supplied an encoder,
 * and handleRenderFinish releases or quits each path that exists.
 */
package com.lorrenia.stvideosdk.core;

import android.content.Context;
import android.opengl.EGLContext;
import android.text.TextUtils;

import com.lorrenia.stvideosdk.core.camera.CameraErrorListener;
import com.lorrenia.stvideosdk.core.effect.FilterStateListener;
import com.lorrenia.stvideosdk.core.effect.EffectKeys;
import com.lorrenia.stvideosdk.core.effect.FlagListener;
import com.lorrenia.stvideosdk.core.encoder.GlFrameProcessor;
import com.lorrenia.stvideosdk.core.encoder.SurfaceEncoder;
import com.lorrenia.stvideosdk.core.encoder.EncoderConfig;
import com.lorrenia.stvideosdk.core.encoder.TimestampProvider;
import com.lorrenia.stvideosdk.core.image.Logger;
import com.lorrenia.stvideosdk.core.model.FrameMessage;
import com.lorrenia.stvideosdk.core.model.RenderSlot;
import com.lorrenia.stvideosdk.core.model.Resolution;
import com.lorrenia.stvideosdk.core.model.TextureCallback;
import com.lorrenia.stvideosdk.core.processor.ProcessorApi;
import com.lorrenia.stvideosdk.core.processor.SimpleFilterProcessor;
import com.lorrenia.stvideosdk.core.render.CameraController;
import com.lorrenia.stvideosdk.core.render.EncodeController;
import com.lorrenia.stvideosdk.core.render.EncodeMessenger;
import com.lorrenia.stvideosdk.core.render.FrameProcessor;
import com.lorrenia.stvideosdk.core.byte_render.EglConstants;

/**
 * 带编码输出的录制类
 */
public class EncodingRecorder extends BaseRenderer {
    /**
     * Returned by getRequiredFilterTypes, so no filter types are required.
     */
    private static final int[] NO_SIZES = {};

    private EncodeMessenger outputEncoder = null;
    private FrameProcessor frameEncoder = null;
    /**
     * Resolution mode for openCamera and for the crop and encoder size in onSurfaceChanged.
     */
    private int bitRateSizeType = 302;
    private EncodeController textureEncoder = null;
    /**
     * Set from the mirrored argument of setEncoderSize and setEncoderMirror; it picks the camera
     * as 1 or 0 and gates isRecording.
     */
    private boolean recording = false;

    //0: textureEncoder, 1: outputEncoder, 2: frameEncoder
    private int encoderMode = 0;

    //每次画面重渲染好后经由此回调给到编码器编码
    private CharProto.ChatStatusBuilder encodeFrameCallback = new CharProto.ChatStatusBuilder() {
        // Only the path matching encoderMode is fed, and only if it exists; a mode without its
        // encoder, or any other mode value, drops the frame. Each fed frame is first rendered by
        // the encoder helper. The slot returns to the pool either way.
        @Override
        public void onFrame(FrameMessage msg) {
            RenderSlot renderTask = (RenderSlot) msg.obj;
            if (renderTask != null) {
                int texture = msg.texture;
                if (encoderMode == 0) {
                    if (textureEncoder != null) {
                        int texture2 = encoder.renderFrame(texture, renderTask.getHeight(), renderTask.getDepth());
                        textureEncoder.queueFrame(texture2, renderTask.getHeight(), renderTask.getDepth());
                    }
                } else if (encoderMode == 2) {
                    if (frameEncoder != null) {
                        int texture2 = encoder.renderFrame(texture, renderTask.getHeight(), renderTask.getDepth());
                        frameEncoder.onFrame(texture2, renderTask.getHeight(), renderTask.getDepth());
                    }
                } else if (encoderMode == 1 && outputEncoder != null) {
                    int texture2 = encoder.renderFrame(texture, renderTask.getHeight(), renderTask.getDepth());
                    outputEncoder.sendFrame(texture2, renderTask.getHeight(), renderTask.getDepth());
                }
                renderTask.returnToPool();
            }
        }
    };
    private GlFrameProcessor encoder;
    private final CameraController pipeline;


    /**
     * Gives the filter processor's face result manager to the camera controller, then registers
     * the encode callback on the render handler.
     */
    public EncodingRecorder(Context context) {
        super(context);
        encoder = new GlFrameProcessor();
        pipeline = new CameraController(renderHandler.getHandler());

        SimpleFilterProcessor fp1 = new SimpleFilterProcessor();
        pipeline.setFaceResultManager2(fp1.getFaceResultManager());
        processor = fp1;

        requestRender();

        renderHandler.setFrameCallback(encodeFrameCallback);
    }

    /**
     * 设置相机事件回调
     *
     * @param l
     */
    public void setCameraErrorListener(CameraErrorListener l) {
        pipeline.setCameraCallback(l);
    }


    /**
     * Stores the camera choice and resolution mode for the next applyPendingFilters and
     * onSurfaceChanged.
     */
    public void setEncoderSize(boolean mirrored, int sizeType) {
        this.recording = mirrored;
        this.bitRateSizeType = sizeType;
    }

    public void applyPendingFilters() {
        pipeline.openCamera(recording ? 1 : 0, bitRateSizeType);
    }

    public void endEncoding() {
        pipeline.closeCamera();
    }

    /**
     * Switches the camera at once, using 1 when mirrored and 0 otherwise.
     */
    public void setEncoderMirror(boolean mirrored) {
        this.recording = mirrored;
        pipeline.switchCamera(recording ? 1 : 0);
    }

    /**
     * Forwards the flag to toggleFlashlight without storing it.
     */
    public void setEncoderMute(boolean mute) {
        pipeline.toggleFlashlight(mute);
    }


    @Override
    public void onSurfaceUpdate2(Object surface, int width, int height) {
        super.onSurfaceUpdate2(surface, width, height);
    }

    @Override
    public void onSurfaceCleared() {
        super.onSurfaceCleared();
    }


    public boolean setFilterType(int type) {
        return setFilter2(type, null);
    }

    /**
     * Category-2 types turn face detection off for 20001 and on for the rest before the base class
     * applies them.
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


    public boolean setFilterLevel(int type, float level) {
        return setFilterLevel(type, level, null);
    }

    @Override
    public boolean setFilterLevel(int type, float level, FlagListener l) {
        return super.setFilterLevel(type, level, l);
    }


    /**
     * Treats name as a type-1 path filter.
     */
    @Deprecated
    public boolean setFilterName(String name) {
        return setFilter3(1, name);
    }

    public boolean setFilter3(int type, String param) {
        return setFilterPath(type, param, null);
    }

    /**
     * Unlike DuetRecorder, every type switches face tracking here: on for a non-empty param, off
     * for null or empty.
     */
    @Override
    public boolean setFilterPath(int type, String param, FilterStateListener l) {
        pipeline.setFaceTrackingEnabled(!TextUtils.isEmpty(param));
        return super.setFilterPath(type, param, l);
    }

    /**
     * Only changes which path the encode callback, startEncoder and pauseEncoder use; no encoder
     * is created or released.
     */
    public void setEncoderMode(int mode) {
        this.encoderMode = mode;
    }

    /**
     * Null releases and clears the mode-0 encoder; otherwise a new EncodeController on the render
     * handler's EGL context wraps the given encoder.
     */
    public void setCustomEncoder2(SurfaceEncoder encoder) {
        if (encoder == null) {
            if (textureEncoder != null) {
                textureEncoder.release();
                textureEncoder = null;
            }
            return;
        }

        textureEncoder = new EncodeController(renderHandler.getEglContext());
        textureEncoder.setMediaEncoder(encoder);
    }


    /**
     * Hands the provider to whichever of the mode-1 and mode-0 encoders exist; the frame processor
     * gets none.
     */
    public void setTimestampSource(TimestampProvider provider) {
        if (outputEncoder != null) {
            outputEncoder.setTimestampSource(provider);
        }

        if (textureEncoder != null) {
            textureEncoder.setTimestampSource(provider);
        }
    }


    /**
     * For mode 0, passing the config also starts recording.
     */
    public void setEncoderConfig(EncoderConfig config) {
        if (outputEncoder != null) {
            outputEncoder.sendSurfaceConfig(config);
        }

        if (textureEncoder != null) {
            textureEncoder.startRecording(config);
        }
    }


    /**
     * Switch encoding target
     *
     * @param config encoding info
     */
    public void encodeData(EncoderConfig config) {
        // Throws IllegalStateException until setCustomEncoder2 has supplied an encoder.
        checkEncoder();
        textureEncoder.switchSurface(config);
    }

    /**
     * Applies the value as the frame rate of every encoder that exists, whatever encoderMode is.
     */
    public void setEncoderLevel(int newLevel) {
        if (outputEncoder != null) {
            outputEncoder.sendFrameRate(newLevel);
        }

        if (textureEncoder != null) {
            textureEncoder.setFrameRate(newLevel);
        }

        if (frameEncoder != null) {
            frameEncoder.setFrameRate(newLevel);
        }
    }

    /**
     * Returns false while the flag is clear; otherwise it returns the encoder helper's
     * flipVertical result.
     */
    public boolean isRecording() {
        if (!recording) {
            return false;
        }

        return encoder.flipVertical();
    }

    /**
     * Asks the mode-0 encoder to drain and throws without one.
     */
    public void stopEncoder() {
        checkEncoder();
        textureEncoder.requestDrain();
    }

    /**
     * Enables encoder rendering first, then starts the path for encoderMode. Modes 1 and 2 throw
     * when their encoder is missing, and mode 0 throws when setCustomEncoder2 was not called;
     * rendering stays enabled after such a throw.
     */
    public void startEncoder() {
        encoder.setRenderEnabled(true);

        if (encoderMode == 2) {
            if (frameEncoder == null) {
                throw new IllegalStateException("There is not set OnProcessedFrameAvailableListener for software encoder!");
            }

            frameEncoder.startRecording();
        } else if (encoderMode == 0) {
            checkEncoder();
            textureEncoder.resumeRecording();
        } else if (encoderMode == 1) {
            if (outputEncoder == null) {
                throw new IllegalStateException("There is not set OnVideoDataAvailableListener for software encoder!");
            }

            outputEncoder.sendStart();
        }
    }

    /**
     * Disables rendering, then pauses the chosen path; unlike startEncoder, a missing mode-1 or
     * mode-2 encoder is skipped, while mode 0 still throws.
     */
    public void pauseEncoder() {
        encoder.setRenderEnabled(false);

        if (encoderMode == 2) {
            if (frameEncoder != null) {
                frameEncoder.stopRecording();
            }
        } else if (encoderMode == 0) {
            checkEncoder();
            textureEncoder.pauseRecording();
        } else if (encoderMode == 1) {
            if (outputEncoder != null) {
                outputEncoder.sendStop();
            }
        }
    }

    public EGLContext getEglContext() {
        return renderHandler.getEglContext();
    }

    /**
     * Creates the mode-2 frame processor on first use and afterwards only replaces its listener.
     */
    public void setFrameTarget(TextureCallback listener) {
        if (frameEncoder == null) {
            frameEncoder = new FrameProcessor(renderHandler.getEglContext());
        }

        frameEncoder.setListener(listener);
    }

    public void finishRecording() {
        super.finishRender();
    }


    //CHECKSTYLE:OFF
    @Override
    protected int[] getRequiredFilterTypes() {
        return NO_SIZES;
    }

    @Override
    protected ProcessorApi createProcessor() {
        processor.initFilters();
        return processor;
    }

    /**
     * Crops the sizeType resolution into the view and prepares the encoder helper at that
     * resolution.
     */
    @Override
    protected void onSurfaceChanged(Object surface, int width, int height) {
        super.onSurfaceChanged(surface, width, height);

        Resolution videoSize = Resolution.forMode(bitRateSizeType);
        Logger.log("onSurfaceUpdate()-->>textureSize:(" + videoSize.width + ", " + videoSize.height + ")<===>surfaceSize:(" + width + ", " + height + ")");
        videoFrameProcessor.setTextureCoords(EglConstants.cropCoordinates(videoSize.width, videoSize.height, width, height));
        encoder.checkInit2(videoSize.width, videoSize.height);
    }


    /**
     * Skips drawing while the surface is dirty but still stores the texture, so the encode
     * callback receives it; unlike DuetRecorder's version, this returns false.
     */
    @Override
    protected boolean handleRenderMessage(FrameMessage msg) {
        RenderSlot renderTask = (RenderSlot) msg.obj;
        if (renderTask != null) {

            int newRegion = processor.passFilterChain(renderTask.index,
                    renderTask.getWidth(),
                    renderTask.getHeight(),
                    renderTask.getDepth());

            if (!surfaceDirty) {
                videoFrameProcessor.draw(newRegion);
            }

            //处理后的纹理保存在 msg 中，供编码回调使用
            msg.texture = newRegion;
        }

        return false;
    }

    /**
     * Releases each existing encoder path and the encoder helper, schedules the camera release,
     * and only then runs the base cleanup, which is the reverse of DuetRecorder's order.
     */
    @Override
    protected boolean handleRenderFinish(FrameMessage msg) {
        if (textureEncoder != null) {
            textureEncoder.release();
        }

        if (outputEncoder != null) {
            outputEncoder.sendQuit();
        }

        if (frameEncoder != null) {
            frameEncoder.release();
        }

        if (encoder != null) {
            encoder.release();
        }

        pipeline.scheduleRelease();

        return super.handleRenderFinish(msg);
    }

    /**
     * Shared precondition for the mode-0 calls.
     */
    private void checkEncoder() {
        if (textureEncoder == null) {
            throw new IllegalStateException("This fun must be called after setCustomEncoder()");
        }
    }
    //CHECKSTYLE:ON
}
