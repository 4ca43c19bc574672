/*
 * Java wrapper around a native color format converter. The constructor creates the native instance
 * from a flag and keeps the returned handle. Then init, process and release each pass that handle
 * to the matching native method, with process also passing the frame size, row stride and image
 * bytes.
 */
package com.lorrenia.stvideosdk.core.encoder;

public class ColorFormatConverter {

    private long mNativeInstance;

    native long nativeCreateInstance(int flag);

    native void nativeInit(long instance);

    native void nativeProcess(long instance, int width, int height, int stride, byte[] data);

    native void nativeDestroyInstance(long instance);

    public ColorFormatConverter(int flag) {
        mNativeInstance = nativeCreateInstance(flag);
    }

    public void init() {
        nativeInit(mNativeInstance);
    }

    public void process(int width, int height, int stride, byte[] image) {
        nativeProcess(mNativeInstance, width, height, stride, image);
    }

    public void release() {
        nativeDestroyInstance(mNativeInstance);
    }
}
