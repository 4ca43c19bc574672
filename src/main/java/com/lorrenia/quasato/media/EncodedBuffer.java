/*
 * Pairs a ByteBuffer with the MediaCodec.BufferInfo that describes the sample in it. The getters
 * return the held objects, so BufferPool and MediaExtractionThread modify them in place.
 */
package com.lorrenia.quasato.media;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public class EncodedBuffer {
    private static final String TAG = EncodedBuffer.class.getSimpleName();

    private ByteBuffer buffer;
    private MediaCodec.BufferInfo info;

    public EncodedBuffer(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        this.buffer = buffer;
        this.info = info;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public MediaCodec.BufferInfo getInfo() {
        return info;
    }
}
