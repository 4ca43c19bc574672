package com.lorrenia.stvideosdk.core;

import android.content.Context;

import com.lorrenia.stvideosdk.core.exception.STVideoException;
import com.lorrenia.stvideosdk.core.image.Logger;

/**
 * The SDK start of the capture screens; the same work as ResourceManager.init, its failure
 * logged.
 */
public class VideoSdk {
    private static final VideoSdk INSTANCE = new VideoSdk();

    public static VideoSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        try {
            ResourceManager.getInstance().init(context);
        } catch (STVideoException e) {
            Logger.error("VideoSdk init failed", e);
        }
    }
}
