package com.lorrenia.quasato.live.video.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * An H.264 encoder fed through an input Surface: frames drawn on getInputSurface() are encoded,
 * and each drain hands the encoded packets to the frame callback. Subclasses (MuxerEncoder) drain
 * into their own sink through the protected codec and buffer info.
 */
public class MediaCodecSurfaceEncoder {
    private static final String MIME_TYPE = "video/avc";
    /** Key frame interval, in seconds, used when the caller gives none (a negative gop). */
    private static final int DEFAULT_I_FRAME_INTERVAL = 1;

    /** Receives each encoded packet and its buffer info. */
    public interface VideoFrameEncodeCallback {
        void onVideoFrameEncoded(ByteBuffer data, MediaCodec.BufferInfo info);
    }

    protected MediaCodec encoder;
    protected MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /** Wall time of the first output packet, -1 until one arrives. */
    protected long firstOutputTimeMs = -1L;
    protected long lastPresentationTimeUs = 0L;
    /** Added to each packet's timestamp; -1 (or less than 0) leaves timestamps as encoded. */
    protected final long timestampShiftMs;

    private Surface inputSurface;
    private VideoFrameEncodeCallback callback;
    private int configuredFrameRate;
    private int configuredGopSize;

    public MediaCodecSurfaceEncoder(int width, int height, int bitRate, int frameRate, int gopSize, long timestampShiftMs) throws Exception {
        this.timestampShiftMs = timestampShiftMs;
        encoder = MediaCodec.createEncoderByType(MIME_TYPE);
        configure(width, height, bitRate, frameRate, gopSize);
    }

    private void configure(int width, int height, int bitRate, int frameRate, int gopSize) {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // gopSize counts frames; the codec takes the interval in seconds.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL,
                gopSize > 0 && frameRate > 0 ? Math.max(1, gopSize / frameRate) : DEFAULT_I_FRAME_INTERVAL);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        configuredFrameRate = frameRate;
        configuredGopSize = gopSize;
        inputSurface = encoder.createInputSurface();
        encoder.start();
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    public void setVideoFrameEncodeCallback(VideoFrameEncodeCallback callback) {
        this.callback = callback;
    }

    /**
     * Applies new settings: the bit rate changes on the running codec; a new size, frame rate or
     * gop restarts it with a new input surface.
     */
    public void hotConfig(int width, int height, int bitRate, int frameRate, int gopSize) {
        MediaFormat current = encoder.getInputFormat();
        boolean sameSize = current.containsKey(MediaFormat.KEY_WIDTH)
                && current.getInteger(MediaFormat.KEY_WIDTH) == width
                && current.getInteger(MediaFormat.KEY_HEIGHT) == height;
        if (sameSize && frameRate == configuredFrameRate && gopSize == configuredGopSize
                && Build.VERSION.SDK_INT >= 19) {
            Bundle params = new Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitRate);
            encoder.setParameters(params);
        } else {
            encoder.stop();
            releaseSurface();
            encoder.reset();
            configure(width, height, bitRate, frameRate, gopSize);
        }
    }

    /** The native side asks for a fresh key frame, e.g. after a frame was dropped. */
    public void reConfigureFromNative(int messageCode) {
        if (Build.VERSION.SDK_INT >= 19) {
            Bundle params = new Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            encoder.setParameters(params);
        }
    }

    /** Drains every packet the codec has ready. */
    public void pullH264StreamFromDrainEncoderFromNative() {
        while (pullH264PacketFromDrainEncoder()) ;
    }

    /** Drains one packet to the callback; false when none is ready. */
    public boolean pullH264PacketFromDrainEncoder() {
        int index = encoder.dequeueOutputBuffer(bufferInfo, 0L);
        if (index < 0) {
            return false;
        }
        ByteBuffer data = encoder.getOutputBuffer(index);
        if (firstOutputTimeMs == -1L) {
            firstOutputTimeMs = System.currentTimeMillis();
        }
        if (timestampShiftMs >= 0) {
            bufferInfo.presentationTimeUs += timestampShiftMs * 1000;
        }
        lastPresentationTimeUs = bufferInfo.presentationTimeUs;
        if (data != null && callback != null && bufferInfo.size > 0) {
            data.position(bufferInfo.offset);
            data.limit(bufferInfo.offset + bufferInfo.size);
            callback.onVideoFrameEncoded(data, bufferInfo);
        }
        encoder.releaseOutputBuffer(index, false);
        return true;
    }

    public void shutdown() {
        try {
            encoder.stop();
        } catch (IllegalStateException ignored) {
            // Already stopped or never started.
        }
        encoder.release();
        releaseSurface();
    }

    private void releaseSurface() {
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
    }
}
