/*
 * Callbacks a gift panel raises when a gift is selected, used, or dismissed.
 */
package com.lorrenia.live.module.gift.callback

import com.lorrenia.live.model.GiftInfoModel

interface GiftActionListener {

    fun onGiftSelected(gift: GiftInfoModel?)

    fun onGiftUsed(gift: GiftInfoModel?)

    fun onDismiss()
}
