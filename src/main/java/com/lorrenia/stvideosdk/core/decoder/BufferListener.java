package com.lorrenia.stvideosdk.core.decoder;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * buffer回调
 */
public interface BufferListener {
    /**
     * 一帧buffer可用
     */
    void onBuffer(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo);
}
