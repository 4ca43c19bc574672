/*
 * Specializes the shared gift pager for backpack items, wrapping each loaded gift in an unselected
 * BaggageGiftAdapter.BaggageItemModel shown through a GiftGroupAdapter. When a count changes,
 * findByGift locates the matching model on any page, its gift_num is changed in place, and only
 * the page holding that gift id is redrawn.
 */
package com.lorrenia.live.module.gift.adapter

import android.content.Context
import androidx.viewpager.widget.PagerAdapter
import com.quavarex.lego.d
import com.lorrenia.live.backpack.GiftBackpackCache
import com.lorrenia.live.model.GiftInfoModel
import com.lorrenia.live.module.gift.callback.GiftActionListener
import com.lorrenia.live.module.gift.item.BaggageGiftAdapter
import com.lorrenia.live.module.gift.model.BaseGiftComponentModel

class BackpackGiftPagerAdapter(context: Context?, listener: GiftActionListener?, useBackpack: Boolean)
    : BaseGiftPagerAdapter(context, listener, useBackpack) {

    override fun createAdapter(context: Context?): d {
        return GiftGroupAdapter(useBackpack)
    }

    override fun createComponentModel(gift: GiftInfoModel): BaseGiftComponentModel {
        return BaggageGiftAdapter.BaggageItemModel(gift.gift_id, gift, false)
    }

    /**
     * 更新背包礼物数据
     */
    fun updateBackpackGift(model: GiftInfoModel?, animationType: Int) {
        if (model == null) {
            return
        }
        // Gifts that are not backpack items are ignored, so their counts are never adjusted here.
        if (model.isBackPack()) {
            adjustBackpackCount(model, animationType)
        }
    }

    private fun adjustBackpackCount(model: GiftInfoModel?, animationType: Int) {
        if (model == null) {
            return
        }
        // An animationType of 0 takes one away and any other value adds one; for example gift_num
        // 3 becomes 2 for type 0 and 4 for type 1.
        val notEnabled = animationType == 0
        val result = findByGift(model)
        if (result != null) {
            if (notEnabled) {
                result.gift.gift_num -= 1
            } else {
                result.gift.gift_num += 1
            }
            refreshGiftById(model.gift_id)
            // The new count is also written to GiftBackpackCache, keyed by gift id and expire
            // time, so the cached count matches the one shown.
            GiftBackpackCache.updatePropsCount(result.gift.gift_id, result.gift.expire_time, result.gift.gift_num)
        }
    }

    fun updateGiftNum(model: GiftInfoModel?) {
        if (model == null) {
            return
        }
        val result = findByGift(model)
        if (result != null) {
            result.gift.gift_num = model.gift_num
            refreshGiftById(model.gift_id)
        }
    }

    override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE
}
