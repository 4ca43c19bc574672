/*
 * A process-wide singleton that holds the application Context. When it is first constructed, it
 * loads the stvideo_core native library and runs the CoreInitializer and CoreModule setup. The
 * static initialized flag is set only after all three steps succeed, so a failure is printed and
 * leaves it false.
 */
package com.lorrenia.stvideosdk.helper;

import android.content.Context;
import android.content.res.AssetManager;

import com.lorrenia.stvideosdk.core.image.CoreInitializer;
import com.lorrenia.stvideosdk.core.image.CoreModule;
import com.lorrenia.stvideosdk.core.image.Logger;

/**
 * SDK辅助类
 */

public class SdkHelper {
    public  final static SdkHelper INSTANCE = new SdkHelper();
    private Context appContext;
    private static boolean initialized = false;

    private SdkHelper() {
        loadNativeLibrary();
    }

    public Context getContext() {
        return appContext;
    }

    public AssetManager getAssetManager() {
        return appContext.getAssets();
    }

    /**
     * 设置SDK使用的Context
     *
     * @param ctx {@link Context}
     */
    public void setContext(Context ctx) {
        // Keeps the application context, not the caller's own context, so an Activity passed here
        // is not kept.
        this.appContext = ctx.getApplicationContext();
    }

    private static void loadNativeLibrary() {
        if (initialized) return;
        try {
            // load lib
            System.loadLibrary("stvideo_core");
            // 初始化
            CoreInitializer.checkDevicesAdaptation();
            CoreModule.INSTANCE.sendToNative();
            initialized = true;
            Logger.info("load stvideo_core success");
        } catch (LinkageError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("load stvideo_core failed", e);
        }
    }
}
