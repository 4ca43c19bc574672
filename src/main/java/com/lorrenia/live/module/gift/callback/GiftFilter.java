/*
 * A single test applied to one GiftInfoModel, returning true when that gift needs filtering.
 */
package com.lorrenia.live.module.gift.callback;

import com.lorrenia.live.model.GiftInfoModel;

public interface GiftFilter {
    boolean needFilter(GiftInfoModel gift);
}
