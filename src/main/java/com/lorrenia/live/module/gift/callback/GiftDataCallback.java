/*
 * Receives gift loading events: a loaded gift, an update with its code, the backpack response, and
 * a Boolean result for each position.
 */
package com.lorrenia.live.module.gift.callback;

import com.lorrenia.live.model.GiftInfoModel;
import com.lorrenia.live.model.response.GiftBackpackResponse;

public interface GiftDataCallback {

    void onGiftLoaded(GiftInfoModel gift);

    void onGiftUpdated(GiftInfoModel gift, int code);

    void onBackpackLoaded(GiftBackpackResponse backpack);

    void onResult(int pos, Boolean giftResult);
}
