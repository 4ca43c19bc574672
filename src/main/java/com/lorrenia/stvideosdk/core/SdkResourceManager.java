package com.lorrenia.stvideosdk.core;

import android.content.Context;

import com.lorrenia.stvideosdk.core.exception.STVideoException;

/**
 * The resource preparation of the live recording screens; the same work as ResourceManager.init.
 */
public class SdkResourceManager {
    private static final SdkResourceManager INSTANCE = new SdkResourceManager();

    public static SdkResourceManager getInstance() {
        return INSTANCE;
    }

    public void prepare(Context context) throws STVideoException {
        ResourceManager.getInstance().init(context);
    }
}
