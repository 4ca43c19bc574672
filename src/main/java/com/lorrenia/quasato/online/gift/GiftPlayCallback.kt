/*
 * Receives a gift model to play, and notice when playback finishes.
 */
package com.lorrenia.quasato.online.gift

import com.lorrenia.live.model.GiftPlayModel

interface GiftPlayCallback {
    fun onGiftPlayFinished()
    fun onGiftPlay(giftPlayModel: GiftPlayModel)
}
