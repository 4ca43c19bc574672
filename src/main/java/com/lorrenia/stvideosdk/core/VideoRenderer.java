/*
 * Transcodes one video file through the filter processor into an encoder, one frame at a time.
 * start stores the config, wires the demuxer listeners and posts 1001. initRender then starts the
 * decoder on the FrameBuffer's surface and gives the encoder's input surface to renderHandler;
 * once that surface reports its size, onSurfaceChanged opens the muxer and starts demuxing.
 * Demuxed samples feed the decoder through decodedFrameListener, and each rendered frame's
 * timestamp passes through frameTimeQueue to frameAvailableListener, which copies the frame into
 * inputTexture and posts 1005 for filtering, drawing and encoder draining. frameSemaphore keeps
 * the decoder at most one frame ahead of the encoder, and a 1004 message tears everything down and
 * reports the outcome through notifyResult.
 */
package com.lorrenia.stvideosdk.core;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.GLES20;

import com.lorrenia.stvideosdk.core.byte_render.EglConstants;
import com.lorrenia.stvideosdk.core.byte_render.FrameBuffer;
import com.lorrenia.stvideosdk.core.byte_render.FrameRenderer;
import com.lorrenia.stvideosdk.core.byte_render.GlSurface;
import com.lorrenia.stvideosdk.core.effect.FilterListener;
import com.lorrenia.stvideosdk.core.effect.FilterManager;
import com.lorrenia.stvideosdk.core.encoder.MediaMuxerEncoder;
import com.lorrenia.stvideosdk.core.exception.STVideoException;
import com.lorrenia.stvideosdk.core.gl.RenderCallback;
import com.lorrenia.stvideosdk.core.image.Logger;
import com.lorrenia.stvideosdk.core.image.LyricRenderer;
import com.lorrenia.stvideosdk.core.jni.BitmapTextureLoader;
import com.lorrenia.stvideosdk.core.model.FrameMessage;
import com.lorrenia.stvideosdk.core.model.SentenceProvider;
import com.lorrenia.stvideosdk.core.model.TrackState;
import com.lorrenia.stvideosdk.core.processor.ChainFilterProcessor;
import com.lorrenia.stvideosdk.core.processor.ProcessorApi;
import com.lorrenia.stvideosdk.core.decoder.BufferListener;
import com.lorrenia.stvideosdk.core.decoder.DecoderEventListener;
import com.lorrenia.stvideosdk.core.decoder.MediaDecoder;
import com.lorrenia.stvideosdk.core.decoder.VideoDecoder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

public class VideoRenderer {
    private FrameRenderer filterChain;
    private FrameBuffer frameBuffer;
    private GlSurface inputTexture;
    private boolean firstFrame = true;
    private long currentTimeMs = 0L;
    /**
     * Set by timestampListener when a rendered frame reaches lastPresentationTime. onFinished
     * keeps draining the decoder until it is true.
     */
    private volatile boolean decodeFinished = false;
    private volatile boolean surfaceReady = false;
    private ProcessorApi processor;
    private DecoderEventListener progressCallback;
    private VideoDecoder videoDemuxer;
    private TrackState renderConfig;
    private int outputWidth = 0;
    private int outputHeight = 0;
    private MediaMuxerEncoder videoEncoder;
    private CharProto renderHandler;
    private FilterManager frameSync;
    /**
     * Timestamp of the last sample queued to the decoder. It is reused for the end-of-stream input
     * and as the end mark in timestampListener.
     */
    private long lastPresentationTime;
    /**
     * Rebuilt from each 1005 message and read by the lyric texture provider to pick the sentences
     * for the current frame.
     */
    private long currentPosition = 0L;
    private long renderStartTime;
    private Semaphore frameSemaphore;
    /**
     * Passes timestamps in order from the decoder's render callback to onFrameAvailable. With
     * capacity 5, put blocks once five timestamps are waiting.
     */
    private LinkedBlockingQueue<Long> frameTimeQueue = new LinkedBlockingQueue<>(5);
    private FrameBuffer.PreviewFrameCallback frameAvailableListener = new FrameBuffer.PreviewFrameCallback() {
        @Override
        public void onFrameAvailable(FrameBuffer api) {
            long time;
            // A frame that arrives before the surface or output size is ready is skipped rather
            // than drawn.
            if (!surfaceReady || inputTexture == null || outputWidth == 0 || outputHeight == 0) {
                Logger.debug("whenFrameAvailable()--->Illegal Arguments : w = " + outputWidth + ", h = " + outputHeight);
                api.skipFrame();
                return;
            }
            try {
                // take pairs each available frame with the oldest queued timestamp and blocks
                // until one arrives. If interrupted, it falls back to the latest timestamp seen.
                time = frameTimeQueue.take();
            } catch (InterruptedException e) {
                e.printStackTrace();
                time = currentTimeMs;
            }
            // The timestamp is scaled by 1000 before sending; this scaled value is what the 1005
            // handler stores in currentPosition.
            time *= 1000;
            api.renderTo(inputTexture, outputWidth, outputHeight, false, false);
            // the 64-bit timestamp is passed as high and low 32-bit halves
            renderHandler.sendMessage(new FrameMessage(1005, (int) (time >> 32), (int) time, null));
        }
    };
    private BitmapTextureLoader nativeBridge;
    private FilterListener filterListener = new FilterListener() {
        @Override
        public void onFilterEnableChanged(int i, boolean z) {
            processor.setFilterEnable(i, z);
        }

        @Override
        public void onFilterArgsChanged(int i, int i2, String str) {
            processor.setFilterArgs(i, i2, str);
        }
    };
    private MediaDecoder videoDecoder;
    private DecoderEventListener decodeProgressListener = new DecoderEventListener() {
        @Override
        public void onStatus(int i) {
            Logger.info("onProgress()--->percent = " + i);
            if (progressCallback != null) {
                progressCallback.onStatus(i);
            }
        }

        @Override
        public void onFinished(boolean aborted) {
            Logger.debug("onFinish()--->" + aborted);
            // arg1 1 marks an aborted run, which notifyResult turns into onFinished(true).
            if (aborted) {
                renderHandler.sendMessage(new FrameMessage(1004, 1));
            } else {
                int index;
                // Waits for a free input slot to queue an empty end-of-stream buffer, draining
                // output between tries so the decoder can free a slot.
                do {
                    index = videoDecoder.dequeueInputIndex();
                    if (index >= 0) {
                        videoDecoder.queueInput(index, 0, lastPresentationTime, true);
                        break;
                    }
                    videoDecoder.drainOutput();
                } while (index < 0);

                // Sends the normal finish only after the frame at lastPresentationTime has reached
                // the render callback.
                while (!decodeFinished) {
                    videoDecoder.drainOutput();
                }
                renderHandler.sendMessage(new FrameMessage(1004, 0));
            }
        }

        @Override
        public void onError(STVideoException e) {
            Logger.debug("onError()--->" + e);
            renderHandler.sendMessage(new FrameMessage(1004, 2, e));
        }
    };
    private CharProto.ChatStatusBuilder encoderMessageListener = new CharProto.ChatStatusBuilder() {
        @Override
        public void onFrame(FrameMessage msg) {
            // Only 1005 frames drain the encoder; every other message reported here is ignored.
            if (msg.what == 1005) {
                videoEncoder.drain(false);
                // lets the decoder deliver the next frame
                frameSemaphore.release();
            }
        }
    };
    private RenderCallback surfaceListener = new RenderCallback() {
        @Override
        public void onSurfaceChanged(Object obj, int w, int h) {
            Logger.debug("onSurfaceUpdate()--->w = " + w + ", h = " + h);
            GLES20.glViewport(0, 0, w, h);
            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            filterChain.setSize(w, h);
            // The muxer is opened only after the surface has a size, and decoding starts last, so
            // no frame arrives before the encoder can take it. renderStartTime feeds the elapsed
            // time logged on finish.
            surfaceReady = true;
            try {
                videoEncoder.open(renderConfig.getText());
            } catch (IOException e) {
                e.printStackTrace();
                // Without a muxer the encoder must not be drained by release(), so it goes now.
                videoEncoder.release();
                videoEncoder = null;
                renderHandler.sendMessage(new FrameMessage(1004, 2, new STVideoException("Video encoder open error!", e)));
                return;
            }
            videoDemuxer.startDecoding();
            renderStartTime = System.currentTimeMillis();
        }

        @Override
        public void onDraw() {
            Logger.debug("onSurfaceDestroyed()---->>>>");
            surfaceReady = false;
        }

        @Override
        public boolean onFrameReady(FrameMessage msg) {
            if (msg.what == 1001) {
                Logger.debug("handleRenderMsg()--->MSG_RENDER_INIT");
                // A failed init is reported straight to onError after release, without going
                // through a 1004 message or notifyResult.
                try {
                    initRender();
                } catch (STVideoException e) {
                    // No muxer is open yet, so the encoder goes without the draining stop() in
                    // release().
                    if (videoEncoder != null) {
                        videoEncoder.release();
                        videoEncoder = null;
                    }
                    release();
                    if (progressCallback != null)
                        progressCallback.onError(e);
                }

            } else if (msg.what == 1005) {
                // Rejoins the two halves; masking arg2 stops a negative low half from
                // sign-extending. Example: 3,000,000,000 arrives as arg1 0 and arg2 -1294967296,
                // and the mask restores 3,000,000,000.
                currentPosition = ((long) msg.arg1) << 32 | (msg.arg2 & 0xffffffffL);
                // Filters the decoded frame at output size, then draws the result to the current
                // render surface, which initRender set to the encoder's input surface.
                int textureId = processor.passFilterChain(0, inputTexture.textureId, outputWidth, outputHeight);
                filterChain.draw(textureId);
            } else if (msg.what == 1004) {
                Logger.debug("handleRenderMsg()--->MSG_RENDER_FINISH---->>" + (System.currentTimeMillis() - renderStartTime));
                // release runs before notifyResult, so the caller is notified only after the
                // renderer is torn down.
                release();
                notifyResult(msg);
            }
            return false;
        }
    };
    private SentenceProvider lyricCallback;
    private LyricRenderer lyricRenderer;
    /**
     * Runs once per frame the decoder renders. It queues the timestamp, flags the end, then blocks
     * on frameSemaphore for every frame but the first. Example: frame 1 passes at once, and frame
     * 2 waits for the permit that frame 1's 1005 message frees.
     */
    private MediaDecoder.FrameRenderListener timestampListener = new MediaDecoder.FrameRenderListener() {
        @Override
        public void onFrameRendered(long timestamp) {
            currentTimeMs = timestamp;
            try {
                frameTimeQueue.put(timestamp);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Uses >= so a timestamp past the last queued sample also ends the wait in onFinished.
            if (timestamp >= lastPresentationTime) {
                decodeFinished = true;
            }
            // after the first frame, wait until the previous frame has been encoded
            if (!firstFrame) {
                try {
                    frameSemaphore.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            firstFrame = false;
        }

    };
    private BufferListener decodedFrameListener = new BufferListener() {
        @Override
        public void onBuffer(ByteBuffer buffer, MediaCodec.BufferInfo info) {
            // When no input slot is free, it drains output to free one and retries the same sample
            // by recursion. A drain failure reports onError and drops the sample.
            int index = videoDecoder.dequeueInputIndex();
            if (index >= 0) {
                videoDecoder.getInputBuffer(index).put(buffer);
                lastPresentationTime = info.presentationTimeUs;
                // A presentation time of -1 makes this the end-of-stream input.
                videoDecoder.queueInput(index, info.size, info.presentationTimeUs, info.presentationTimeUs == -1);
            } else {
                try {
                    videoDecoder.drainOutput();
                } catch (Exception e) {
                    if (progressCallback != null) {
                        progressCallback.onError(new STVideoException("Video decoder decode error!", e));
                    }
                    return;
                }
                onBuffer(buffer, info);
            }
        }
    };

    public VideoRenderer(Context ctx) {
        nativeBridge = new BitmapTextureLoader();
        renderHandler = new CharProto(ctx);
        renderHandler.setRenderCallback(surfaceListener);
        renderHandler.setFrameCallback(encoderMessageListener);
        // Two fixed filter types; initRender connects their changes to the processor through
        // filterListener.
        frameSync = new FilterManager(new int[]{3, 4});
        videoDemuxer = new VideoDecoder();
        videoDecoder = new MediaDecoder();
        videoDecoder.setFrameRenderListener(timestampListener);
        // Starts with zero permits, so the second decoded frame waits until the first one has been
        // drawn and drained.
        frameSemaphore = new Semaphore(0);
    }

    public void setProgressCallback(DecoderEventListener callback) {
        this.progressCallback = callback;
    }

    public void setLyricCallback(SentenceProvider callback) {
        this.lyricCallback = callback;
    }

    /**
     * A config with a region requires lyricCallback to be set before anything is posted. Its
     * provider renders the sentences for currentPosition each time a texture is requested.
     */
    public void start(TrackState config) throws IOException {
        this.renderConfig = config;
        videoDemuxer.setDataSource(config.getPath());
        videoDemuxer.setFrameListener(decodedFrameListener);
        videoDemuxer.setEventListener(decodeProgressListener);

        if (config.hasRegion()) {
            if (lyricCallback == null) {
                throw new IllegalArgumentException("GetLyricInfoCallback could not be null when need draw Lyric!");
            }
            lyricRenderer = new LyricRenderer(config.getRegion());
            nativeBridge.setProvider(new BitmapTextureLoader.TextureIdProvider() {
                @Override
                public int getTextureId(String px) {
                    return lyricRenderer.render(lyricCallback.getSentenceList(currentPosition));
                }
            });
        }
        renderHandler.sendMessage(new FrameMessage(1001));
    }

    /**
     * Output size comes from the config's getIndex and getCount, falling back to the decoded
     * format when either is not positive. For example, 0 x 0 with a 1280x720 source gives
     * 1280x720. A side over 4096 or a non-positive bitrate from getWidth throws before any encoder
     * is created.
     */
    private void initRender() throws STVideoException {
        inputTexture = new GlSurface();
        frameBuffer = new FrameBuffer(frameAvailableListener);
        processor = new ChainFilterProcessor();
        processor.setTextureCallback(nativeBridge);

        // Filter 5200 draws the lyric region only when the config has one; otherwise it is
        // explicitly disabled.
        if (renderConfig.hasRegion()) {
            processor.setFilterEnable(5200, true);
            processor.setFilterArgs(5200, 101, renderConfig.getRegion().describe());
        } else {
            processor.setFilterEnable(5200, false);
        }

        filterChain = new FrameRenderer();
        filterChain.setTextureCoords(EglConstants.FULL_RECTANGLE_TEXCOORDS);
        frameSync.setListener(filterListener);
        frameSync.applyFilter(renderConfig.getHeight());

        MediaFormat format = videoDemuxer.getFormat();
        Logger.debug("handleRenderMsg()--->MSG_RENDER_INIT-->>" + format.toString());
        try {
            videoDecoder.start(format, frameBuffer.getSurface());
        } catch (IOException e) {
            e.printStackTrace();
            throw new STVideoException("Video decoder init error!", e);
        }
        this.outputWidth = renderConfig.getIndex();
        this.outputHeight = renderConfig.getCount();
        if (this.outputWidth <= 0 || this.outputHeight <= 0) {
            this.outputWidth = format.getInteger(MediaFormat.KEY_WIDTH);
            this.outputHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
        }
        int bitrate = renderConfig.getWidth();
        Logger.debug("handleRenderMsg()--->MSG_RENDER_INIT--->>>" + "w = " + outputWidth + ", h = " + outputHeight + ", bitrate = " + bitrate);
        if (this.outputWidth <= 0 || this.outputHeight <= 0 || this.outputWidth > 4096 || this.outputHeight > 4096 || bitrate <= 0) {
            throw new STVideoException("The arguments are invalid! " + "width:" + outputWidth + ", Height:" + outputHeight + ", bitrate" + bitrate);
        }
        videoEncoder = new MediaMuxerEncoder(outputWidth, outputHeight, bitrate);
        try {
            videoEncoder.prepare();
            // Making the encoder's input surface the render target is what sends every 1005 draw
            // into the encoded output.
            renderHandler.setSurface(videoEncoder.getInputSurface(), outputWidth, outputHeight);
        } catch (IOException e) {
            e.printStackTrace();
            throw new STVideoException("Video encoder setup error!", e);
        } catch (Exception e) {
            e.printStackTrace();
            throw new STVideoException("Video encoder setup error!", e);
        }
    }

    /**
     * Handles partly built state: fields that init may not have set are null-checked, while
     * nativeBridge and renderHandler always exist because the constructor creates them.
     */
    private void release() {
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }
        nativeBridge.releaseAll2();
        if (inputTexture != null) {
            inputTexture.release(true);
            inputTexture = null;
        }
        if (processor != null) {
            processor.release();
        }
        if (filterChain != null) {
            filterChain.release();
        }
        renderHandler.release();
        renderHandler.quit();
        renderHandler.setRenderCallback(null);
        if (videoDecoder != null) {
            videoDecoder.release();
        }
        if (videoEncoder != null) {
            videoEncoder.stop();
            videoEncoder.release();
        }
        if (lyricRenderer != null)
            lyricRenderer.release();
    }

    /**
     * Maps the finish code in arg1: 0 is a normal finish, 1 is an abort, and 2 carries the
     * STVideoException in obj. Any other value reports nothing.
     */
    private void notifyResult(FrameMessage msg) {
        if (progressCallback == null) {
            return;
        }
        switch (msg.arg1) {
            case 2:
                STVideoException e = (STVideoException) msg.obj;
                progressCallback.onError(e);
                break;
            case 0:
                progressCallback.onFinished(false);
                break;
            case 1:
                progressCallback.onFinished(true);
                break;
            default:
                break;
        }
    }
}
