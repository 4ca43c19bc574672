/*
 * Drives a native video-mix processor through a handle, following the same create-or-throw pattern
 * as FilterProcessor without implementing ProcessorApi. setFilterEnable records the requested
 * state in a Java flag, and setStatus and seek check that flag first: while disabled they skip the
 * native call and report success. Both encode their request as filter arguments under type 5300,
 * so they share the native setFilterArgs entry point.
 */
package com.lorrenia.stvideosdk.core.processor;

import com.lorrenia.stvideosdk.core.image.Logger;
import com.lorrenia.stvideosdk.core.jni.ITextureCallback;

/**
 * 多个视频混合程序
 */
public class MultipleVideoMixProcessor {

    private long nativeProcessor;
    /**
     * Mirrors the last value passed to setFilterEnable for any type, set before the native call
     * and regardless of its result.
     */
    private boolean enabled = false;

    public MultipleVideoMixProcessor() {
        nativeProcessor = nativeCreateProcessor();
        if (nativeProcessor == 0) {
            throw new IllegalArgumentException("Create native processor failed!");
        }
    }

    public void init() {
        nativeInit(nativeProcessor);
    }

    native int nativeInit(long processor);

    native void nativeSetImageTextureCallback(long processor, ITextureCallback callback);

    native boolean nativeSetFilterEnable(long processor, int type, boolean enable);

    native boolean nativeSetFilterArgs(long processor, int type, int resId, String resPath);

    public void setTextureCallback(ITextureCallback callback) {
        nativeSetImageTextureCallback(nativeProcessor, callback);
    }

    public boolean setFilterEnable(int type, boolean enable) {
        Logger.log("setFilterEnable()-->>" + type + ", " + enable);
        enabled = enable;
        return nativeSetFilterEnable(nativeProcessor, type, enable);
    }

    public boolean setFilterArgs(int type, int resId, String resPath) {
        Logger.log("setFilterArgs()-->>" + type + ", " + resId + ", " + resPath);
        return nativeSetFilterArgs(nativeProcessor, type, resId, resPath);
    }

    /**
     * Statuses 1 to 4 map to resource ids 5311 to 5314, e.g. status 3 sends 5313 with an empty
     * path; any other status returns false when enabled.
     */
    public boolean setStatus(int status) {
        Logger.log("setStatus()-->>status = " + status);
        if (!enabled) { return true; }
        switch (status) {
            case 1:
                return nativeSetFilterArgs(nativeProcessor, 5300, 5311, "");
            case 2:
                return nativeSetFilterArgs(nativeProcessor, 5300, 5312, "");
            case 3:
                return nativeSetFilterArgs(nativeProcessor, 5300, 5313, "");
            case 4:
                return nativeSetFilterArgs(nativeProcessor, 5300, 5314, "");

            default:
                return false;
        }
    }

    /**
     * The time travels as a decimal string in the path argument with resource id 5321, e.g. 1500
     * becomes "1500".
     */
    public boolean seek(int timeMs) {
        Logger.log("seekPlayTime()-->>enable = " + enabled + ", timeMs = " + timeMs);
        if (!enabled) { return true; }
        return nativeSetFilterArgs(nativeProcessor, 5300, 5321, String.valueOf(timeMs));
    }

    public int process(int textureId, int inWidth, int inHeight, long timestampMs) {
        return nativeProcess(nativeProcessor, textureId, inWidth, inHeight, timestampMs);
    }

    public void release() {
        nativeDestroyProcessor(nativeProcessor);
    }

    native long nativeCreateProcessor();

    native void nativeDestroyProcessor(long processor);

    native int nativeProcess(long processor, int textureId, int imgWidth, int imgHeight, long timestampMs);
}
