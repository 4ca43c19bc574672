/*
 * GiftViewRegistry drives these: onEnd on activate, onStart on stopAll, onGiftShown on playGift
 * and onCancel on release.
 */
package com.lorrenia.live.module.gift.callback;

import com.lorrenia.live.model.GiftInfoModel;

public interface GiftViewCallback {
    void onStart();

    void onEnd();

    void onGiftShown(GiftInfoModel giftInfoModel);

    /**
     * 释放时回调
     */
    void onCancel();

}
