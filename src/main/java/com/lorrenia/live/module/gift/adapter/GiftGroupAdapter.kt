/*
 * Builds the per-page adapter used by the gift pagers by registering three item components in its
 * init block. listener is assigned by BaseGiftPagerAdapter after construction, so the forwarding
 * objects read it when a click happens rather than capturing it at creation time.
 */
package com.lorrenia.live.module.gift.adapter

import com.quavarex.lego.d
import com.lorrenia.live.model.GiftInfoModel
import com.lorrenia.live.module.gift.callback.GiftItemClickListener
import com.lorrenia.live.module.gift.item.BaggageGiftAdapter
import com.lorrenia.live.module.gift.item.GiftBoxItemComponent
import com.lorrenia.live.module.gift.item.GiftItemComponent

class GiftGroupAdapter(private val freeOnly: Boolean = false) : d() {

    var listener: GiftItemClickListener? = null

    init {
        GiftItemComponent(freeOnly).apply {
            listener = object : GiftItemClickListener {
                override fun onItemClick(data: GiftInfoModel, position: Int) {
                    this@GiftGroupAdapter.listener?.onItemClick(data, position)
                }
            }
        }.let { f(it) }

        BaggageGiftAdapter(freeOnly).apply {
            callback = object : GiftItemClickListener {
                override fun onItemClick(data: GiftInfoModel, position: Int) {
                    listener?.onItemClick(data, position)
                }
            }
        }.let { f(it) }

        GiftBoxItemComponent().apply {
            listener = object : GiftItemClickListener {
                override fun onItemClick(data: GiftInfoModel, position: Int) {
                    this@GiftGroupAdapter.listener?.onItemClick(data, position)
                }
            }
        }.let { f(it) }

    }
}
