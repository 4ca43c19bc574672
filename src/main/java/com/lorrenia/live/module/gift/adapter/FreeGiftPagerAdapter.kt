/*
 * Specializes the shared gift pager for free gifts, wrapping each gift in an unselected
 * GiftItemComponent.GiftModel. Counts arrive either as a whole GiftBackpackResponse, which is
 * applied by gift id and followed by a redraw of every page, or as a single GiftInfoModel, which
 * is applied and redrawn for its own page only.
 */
package com.lorrenia.live.module.gift.adapter

import android.content.Context
import com.quavarex.lego.d
import com.lorrenia.live.model.GiftInfoModel
import com.lorrenia.live.model.response.GiftBackpackResponse
import com.lorrenia.live.module.gift.callback.GiftActionListener
import com.lorrenia.live.module.gift.item.GiftItemComponent
import com.lorrenia.live.module.gift.model.BaseGiftComponentModel

class FreeGiftPagerAdapter(context: Context?, listener: GiftActionListener?, useBackpack: Boolean)
    : BaseGiftPagerAdapter(context, listener, useBackpack) {
    private val TAG = FreeGiftPagerAdapter::class.java.simpleName

    override fun createAdapter(context: Context?): d {
        return GiftGroupAdapter(useBackpack)
    }

    override fun createComponentModel(gift: GiftInfoModel): BaseGiftComponentModel {
        return GiftItemComponent.GiftModel(gift.gift_id, gift, false)
    }

    /**
     * 更新免费礼物数量
     */
    fun updateFreeGifts(response: GiftBackpackResponse?) {
        if (response == null || response.getFree_gifts() == null) {
            return
        }
        val gifts = response.getFree_gifts()
        // Free gifts whose id is not loaded here are skipped, and a null free-gift list leaves
        // every count unchanged.
        for (giftBackpack in gifts) {
            val result = findByGiftId(giftBackpack.getGift_id())
            if (result != null) {
                result.gift.gift_num = giftBackpack.getGift_num()
            }
        }
        refreshAdapters()
    }

    fun syncGiftNum(model: GiftInfoModel?) {
        if (model == null) {
            return
        }
        val result = findByGift(model)
        if (result != null) {
            result.gift.gift_num = model.gift_num
        }
        // The page is redrawn even when no model matched, in which case refreshGiftById falls back
        // to page 0.
        refreshGiftById(model.gift_id)
    }

    fun refreshGifts() {
        refreshAdapters()
    }
}
