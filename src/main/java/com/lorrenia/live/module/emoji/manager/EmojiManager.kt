package com.lorrenia.live.module.emoji.manager

import com.lorrenia.live.module.emoji.data.EmojiPreloader

/**
 * Entry to the emoji module for other modules: the folder that downloaded emoji files lie in
 * (ending with a separator, so a file name can be appended) and the preload of the emoji list.
 */
class EmojiManager private constructor() {

    val basePath: String
        get() = com.lorrenia.live.module.emoji.data.EmojiManager.getInstance().folderPath

    val dirPath: String
        get() = basePath

    val emojiSvgaDir: String
        get() = basePath

    val baseUrl: String
        get() = basePath

    /**
     * Fetches the emoji list, then downloads the files missing from the folder.
     */
    fun preload() {
        EmojiPreloader.getInstance().preloadEmojiList()
    }

    companion object {
        private val instance = EmojiManager()

        @JvmStatic
        fun getInstance(): EmojiManager = instance
    }
}
