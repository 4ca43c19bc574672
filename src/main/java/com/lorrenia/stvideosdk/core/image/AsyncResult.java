/*
 * Holds a block of native-order int slots in a direct buffer; subclasses fill the slots by index
 * and then hand the whole buffer to NativeBridge.setOptionBuffer through sendToNative.
 */
package com.lorrenia.stvideosdk.core.image;

import com.lorrenia.stvideosdk.core.jni.NativeBridge;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class AsyncResult {
    protected final ByteBuffer buffer;

    protected final IntBuffer intBuffer;

    private int capacity;


    public AsyncResult(int capacity) {
        this.capacity = capacity;
        // 32 * capacity / 8 is four bytes per int, so a capacity of 256 gives 1024 bytes and 256
        // int slots, all zero at allocation.
        this.buffer = ByteBuffer
                .allocateDirect(32 * capacity / 8)
                .order(ByteOrder.nativeOrder());
        this.intBuffer = buffer.asIntBuffer();
        intBuffer.position(0);
    }


    public ByteBuffer getBuffer() {
        return buffer;
    }


    /**
     * Writes at an absolute index and leaves the position alone; an index at or past capacity
     * throws IndexOutOfBoundsException.
     */
    public void set(int index, int value) {
        intBuffer.put(index, value);
    }


    public void sendToNative() {
        NativeBridge.setOptionBuffer(getBuffer());
    }


}
