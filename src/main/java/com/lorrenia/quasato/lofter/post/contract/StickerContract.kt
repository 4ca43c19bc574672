/*
 * Pairs a sticker view and presenter in MVP form. Subclasses implement loading and selecting
 * stickers, and the view receives tags, a single StickerModel2, or a list typed as Any, matching
 * StickerAdapter's data type.
 */
package com.lorrenia.quasato.lofter.post.contract

import com.lorrenia.quasato.lofter.post.component.StickerAdapter

interface StickerContract {
    interface StickerView : com.lorrenia.framework.base.mvp.Viewer {
        fun showTags(tags: List<String>?)
        fun showSticker(stickers: StickerAdapter.StickerModel2)
        fun showStickers(stickers: List<Any>?)
    }

    abstract class StickerPresenter : com.lorrenia.framework.base.mvp.BasePresenter<StickerContract.StickerView>() {
        abstract fun loadStickers()

        abstract fun selectSticker(sticker: StickerAdapter.StickerModel2)
    }
}
