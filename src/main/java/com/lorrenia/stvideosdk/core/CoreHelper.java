/*
 * Exposes the asset manager held by the SDK helper singleton through a static call.
 */
package com.lorrenia.stvideosdk.core;

import android.content.res.AssetManager;

import com.lorrenia.stvideosdk.helper.SdkHelper;

public class CoreHelper {
    public static AssetManager getAssets() {
        return SdkHelper.INSTANCE.getAssetManager();
    }
}
