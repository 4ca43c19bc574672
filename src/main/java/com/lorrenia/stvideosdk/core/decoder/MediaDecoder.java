/*
 * Wraps one MediaCodec decoder that renders its output straight to a Surface. start must run
 * first; callers then repeat dequeueInputIndex, getInputBuffer, queueInput and drainOutput for
 * each sample, and finish with release. Each drained frame is reported by presentation time to an
 * optional FrameRenderListener, then released with render set to true so it is shown on the
 * surface.
 */
package com.lorrenia.stvideosdk.core.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * MediaCodec解码器封装，解码输出直接渲染到Surface
 */

public class MediaDecoder {
    private MediaCodec codec;
    /**
     * Read only below API 21, where getInputBuffer(int) is not available.
     */
    private ByteBuffer[] inputBuffers;
    private MediaCodec.BufferInfo bufferInfo;
    private FrameRenderListener frameRenderListener;

    public void setFrameRenderListener(FrameRenderListener frameRenderListen) {
        this.frameRenderListener = frameRenderListen;
    }

    public void start(MediaFormat format, Surface surface) throws IOException {
        codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        codec.configure(format, surface, null, 0);
        codec.start();

        inputBuffers = codec.getInputBuffers();
        bufferInfo = new MediaCodec.BufferInfo();
    }

    public int dequeueInputIndex() {
        // Waits up to 1000 microseconds; a negative result means no buffer was free and must not
        // be used as an index.
        return codec.dequeueInputBuffer(1000);
    }

    public ByteBuffer getInputBuffer(int inputIndex) {
        ByteBuffer inputBuffer;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            inputBuffer = codec.getInputBuffer(inputIndex);
        } else {
            inputBuffer = inputBuffers[inputIndex];
        }

        // Clearing resets position and limit so the sample is written from offset 0, the offset
        // queueInput passes.
        inputBuffer.clear();
        return inputBuffer;
    }

    public void queueInput(int inputIndex, int size, long presentationTimeUs, boolean isEndOfStream) {
        if (isEndOfStream) {
            codec.queueInputBuffer(inputIndex, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }else {
            codec.queueInputBuffer(inputIndex, 0, size,presentationTimeUs, 0);
        }
    }

    public void drainOutput() {
        int outputIndex = 0;
        // Loops until dequeueOutputBuffer returns -1 (try again later); other negative codes, such
        // as a format change, are skipped and the loop goes on.
        while (outputIndex != -1) {
            outputIndex = codec.dequeueOutputBuffer(bufferInfo, 1000);
            if (outputIndex >= 0) {
                if (frameRenderListener != null) {
                    frameRenderListener.onFrameRendered(bufferInfo.presentationTimeUs);
                }
                codec.releaseOutputBuffer(outputIndex, true);
            }
        }
    }

    public void release() {
        try {
            if (codec != null) {
                codec.stop();
            }
        }catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            if (codec != null) {
                codec.release();
            }
        }
    }

    public interface FrameRenderListener {
        void onFrameRendered(long pts);
    }
}
