/*
 * Gives the gift pager a GiftGroupAdapter as its inner adapter. It wraps each GiftInfoModel in a
 * GiftBoxModel keyed by the gift's gift_id, passing false as the third argument.
 */
package com.lorrenia.live.module.gift.adapter

import android.content.Context
import com.lorrenia.live.model.GiftInfoModel
import com.lorrenia.live.module.gift.callback.GiftActionListener
import com.lorrenia.live.module.gift.item.GiftBoxItemComponent
import com.lorrenia.live.module.gift.model.BaseGiftComponentModel

/**
 * 礼物列表
 */
class GiftItemAdapter(context: Context, listener: GiftActionListener) : BaseGiftPagerAdapter(context, listener) {
    override fun createAdapter(context: Context?): com.quavarex.lego.d {
        return GiftGroupAdapter()
    }

    override fun createComponentModel(gift: GiftInfoModel): BaseGiftComponentModel {
        return GiftBoxItemComponent.GiftBoxModel(gift.gift_id, gift, false)
    }
}
