/*
 * Triggers startup preloading for the live module in a fixed order (emoji, then gifts, then
 * effects), with the emoji and effect steps gated by values read from LiveCache.
 */
package com.lorrenia.live

import com.lorrenia.live.module.effect.EffectManager
import com.lorrenia.live.module.emoji.manager.EmojiManager
import com.lorrenia.live.module.gift.resource.GiftManager

object LiveInitializer {

    @JvmStatic
    fun init() {
        initEmojiModule()
        initGiftModule()
        initPreloadModules()
    }

    private fun initGiftModule() {
        GiftManager.getInstance().preload()
    }

    private fun initEmojiModule() {
        // Skips the emoji preload whenever the cached list already holds entries.
        if (LiveCache.emojiList.isNullOrEmpty()) {
            EmojiManager.getInstance().preload()
        }
    }

    private fun initPreloadModules() {
        if (!LiveCache.skipEffectPreload) {
            EffectManager.getInstance().fetchAllEffects()
            EffectManager.getInstance().fetchUserEffects()
        }
    }
}
