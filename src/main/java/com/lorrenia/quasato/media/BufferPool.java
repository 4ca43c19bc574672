/*
 * Recycles EncodedBuffer objects through a queue of soft references, so the garbage collector can
 * reclaim idle buffers. obtain reuses a surviving queued buffer or allocates a new one, and resets
 * its ByteBuffer and BufferInfo before returning it; recycle queues one buffer and clear2 drops
 * them all.
 */
package com.lorrenia.quasato.media;

import android.media.MediaCodec;

import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

public class BufferPool {
    private static final String TAG = BufferPool.class.getSimpleName();
    private int bufferSize;

    private LinkedBlockingQueue<SoftReference<EncodedBuffer>> pool = new LinkedBlockingQueue<>();

    private EncodedBuffer allocate(int bufferSize) {
        ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        return new EncodedBuffer(buffer, info);
    }

    public synchronized EncodedBuffer obtain() {

        EncodedBuffer buffer;

        // Every access is synchronized on this pool, so the queue cannot empty between isEmpty and
        // take. A reference the collector has already cleared gives null, and obtain then
        // allocates a new buffer.
        if (!pool.isEmpty()) {
            try {
                buffer = pool.take().get();
                if (buffer == null) {
                    buffer = allocate(bufferSize);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                buffer = allocate(bufferSize);
            }
        } else {
            buffer = allocate(bufferSize);
        }

        // reset the buffer state before handing it out
        buffer.getBuffer().rewind();
        buffer.getBuffer().clear();
        buffer.getInfo().offset = 0;
        buffer.getInfo().flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
        buffer.getInfo().size = 0;
        buffer.getInfo().presentationTimeUs = 0;


        return buffer;
    }

    /**
     * Queuing the same buffer twice lets two obtain calls return the same object.
     */
    public synchronized void recycle(EncodedBuffer buffer) {
        try {
            pool.put(new SoftReference<>(buffer));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public synchronized void clear2() {
        if (pool != null) {
            pool.clear();
        }
    }

}
