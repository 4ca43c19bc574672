/*
 * Callback for a gift row click, carrying the gift and its position.
 */
package com.lorrenia.live.module.gift.callback

import com.lorrenia.live.model.GiftInfoModel

interface GiftItemClickListener {
    fun onItemClick(gift: GiftInfoModel, position: Int)
}
