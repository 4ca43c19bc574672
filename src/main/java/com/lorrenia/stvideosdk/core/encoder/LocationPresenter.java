package com.lorrenia.stvideosdk.core.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.lorrenia.stvideosdk.core.image.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * H.264 (video/avc) MediaCodec encoder fed through its input Surface. Subclasses receive the
 * output format once and then every encoded buffer.
 */
public abstract class LocationPresenter {
    private static final String MIME_TYPE = "video/avc";
    private static final long TIMEOUT_US = 10000;
    private final int width;
    private final int height;
    private final int bitRate;
    private final int frameRate;
    private final int iFrameInterval;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private MediaCodec encoder;
    private Surface inputSurface;

    protected LocationPresenter(int width, int height, int bitRate, int frameRate, int iFrameInterval) {
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
        this.frameRate = frameRate;
        this.iFrameInterval = iFrameInterval;
    }

    /**
     * Creates, configures and starts the encoder; its input Surface is ready afterwards.
     */
    public void prepare() throws IOException, InterruptedException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
        Logger.debug("prepare()--->>" + format);
        encoder = MediaCodec.createEncoderByType(MIME_TYPE);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        inputSurface = encoder.createInputSurface();
        encoder.start();
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    /**
     * Hands on all the output that is ready. With endOfStream the input is closed first and the
     * output is drained up to the end-of-stream buffer.
     */
    public void drain(boolean endOfStream) {
        if (encoder == null) {
            return;
        }
        if (endOfStream) {
            encoder.signalEndOfInputStream();
        }
        while (true) {
            int index = encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    break;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                onFormatChanged(encoder.getOutputFormat());
            } else if (index >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(index);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }
                if (bufferInfo.size > 0 && data != null) {
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    onEncodedData(data, bufferInfo);
                }
                encoder.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
    }

    public void release() {
        if (encoder != null) {
            try {
                encoder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            encoder.release();
            encoder = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
    }

    protected abstract void onFormatChanged(MediaFormat mediaFormat);

    protected abstract void onEncodedData(ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo);
}
