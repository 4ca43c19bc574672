package com.lorrenia.live.module.gift.callback;

import com.lorrenia.live.model.GiftPlayModel;

/**
 * 播放回调
 */

public interface GiftPlayCallback {
    /**
     * 开始播放
     */
    void onPlayStart(GiftPlayModel gift);
    /**
     * 周期结束
     */
    void onPlayEnd(GiftPlayModel gift);
}
