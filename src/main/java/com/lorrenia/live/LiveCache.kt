package com.lorrenia.live

import com.lorrenia.live.module.emoji.bean.EmojiInfoEntity

/**
 * What the live module's start reads: the emoji list already fetched (kept by GiftManager), and
 * whether effect preloading is turned off.
 */
object LiveCache {

    val emojiList: List<EmojiInfoEntity>?
        get() = GiftManager.emojis

    @JvmField
    var skipEffectPreload = false
}
