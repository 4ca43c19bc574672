/*
 * Java wrapper around a native filter processor identified by a long handle. The constructor
 * creates the handle for the given type and throws if it comes back 0, so a constructed object
 * always holds a nonzero handle. Every other method forwards that handle plus its arguments to a
 * native method and returns its result; release frees the native side.
 */
package com.lorrenia.stvideosdk.core.processor;

import com.lorrenia.stvideosdk.core.image.Logger;
import com.lorrenia.stvideosdk.core.jni.ITextureCallback;

public abstract class FilterProcessor implements ProcessorApi {
    /**
     * Handle from nativeCreateProcessor, nonzero after construction and passed as the first
     * argument to every native call.
     */
    private long nativeProcessor;

    public FilterProcessor(int type) {
        nativeProcessor = nativeCreateProcessor(type);
        Logger.log("create()-->>" + nativeProcessor);
        if (nativeProcessor == 0) {
            throw new IllegalArgumentException("Create native processor failed!");
        }
    }

    /**
     * Subclasses decide when this runs: the chain variant calls it in its constructor and the
     * simple one does not; the native int result is dropped.
     */
    @Override
    public void initFilters() {
        nativeInitFilters(nativeProcessor);
    }

    @Override
    public void setTextureCallback(ITextureCallback callback) {
        nativeSetImageTextureCallback(nativeProcessor, callback);
    }

    @Override
    public boolean setFilterEnable(int type, boolean enable) {
        Logger.log("setFilterEnable()-->>" + type + ", " + enable);
        return nativeSetFilterEnable(nativeProcessor, type, enable);
    }

    @Override
    public boolean setFilterArgs(int type, int resId, String resPath) {
        Logger.log("setFilterArgs()-->>" + type + ", " + resId + ", " + resPath);
        return nativeSetFilterArgs(nativeProcessor, type, resId, resPath);
    }

    @Override
    public int passFilterChain(int textureId, int outFormat, int outWidth, int outHeight) {
        return nativePassFilterChain(nativeProcessor, textureId, outFormat, outWidth, outHeight);
    }

    public long getFaceResultManager() {
        return nativeGetFaceResultManager(nativeProcessor);
    }

    @Override
    public void release() {
        Logger.log("release()-->>" + nativeProcessor);
        nativeDestroyProcessor(nativeProcessor);
    }

    native int nativeInitFilters(long processor);

    native long nativeCreateProcessor(int type);

    native void nativeDestroyProcessor(long processor);

    native void nativeSetImageTextureCallback(long processor, ITextureCallback callback);

    native boolean nativeSetFilterEnable(long processor, int type, boolean enable);

    native boolean nativeSetFilterArgs(long processor, int type, int resId, String resPath);

    native int nativePassFilterChain(long processor, int textureId, int imgFmt, int imgWidth, int imgHeight);

    native long nativeGetFaceResultManager(long processor);
}
