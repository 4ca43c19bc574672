/*
 * Specialises BaseDecoder for video tracks: it accepts MIME types that start with "video" and
 * hands every decoded buffer, with its BufferInfo, to an optional BufferListener.
 */
package com.lorrenia.stvideosdk.core.decoder;

import android.media.MediaCodec;
import android.text.TextUtils;

import java.nio.ByteBuffer;

/**
 * 视频帧解码器
 */
public class VideoDecoder extends BaseDecoder {
    private BufferListener frameListener;

    public void setFrameListener(BufferListener frameListener) {
        this.frameListener = frameListener;
    }

    @Override
    protected boolean isVideoMime(String mime) {
        // Null or empty MIME types are rejected before the prefix check.
        return !TextUtils.isEmpty(mime) && mime.startsWith("video");
    }

    @Override
    protected void dispatchBuffer(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        if (frameListener != null) {
            frameListener.onBuffer(buffer, bufferInfo);
        }
    }
}
