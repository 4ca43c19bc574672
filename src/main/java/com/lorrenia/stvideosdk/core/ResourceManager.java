package com.lorrenia.stvideosdk.core;

import android.content.Context;

import com.lorrenia.stvideosdk.core.exception.STVideoException;
import com.lorrenia.stvideosdk.core.jni.NativeBridge;
import com.lorrenia.stvideosdk.helper.SdkHelper;

/**
 * Prepares the SDK for a process: gives it the application context, which its assets and bitmaps
 * are read through, and starts the native side. A failure of the native start is an
 * STVideoException.
 */
public class ResourceManager {
    private static final ResourceManager INSTANCE = new ResourceManager();

    public static ResourceManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) throws STVideoException {
        if (context == null) {
            throw new STVideoException("The context could not be null!");
        }
        SdkHelper.INSTANCE.setContext(context);
        try {
            NativeBridge.initApp(SdkHelper.INSTANCE.getContext());
        } catch (Throwable t) {
            throw new STVideoException("Native SDK start failed!", t);
        }
    }
}
