/*
 * Combines three item adapters. init calls f(true), then passes f a StickerAdapter built with the
 * given type, an ImageTemplateAdapter and a SpacePlaceAdapter, in that order. Sticker clicks reach
 * this class's own listener through an anonymous StickerClickListener.
 */
package com.lorrenia.quasato.lofter.post.adapter

import com.quavarex.lego.d
import com.lorrenia.quasato.lofter.post.component.ImageTemplateAdapter
import com.lorrenia.quasato.lofter.post.component.SpacePlaceAdapter
import com.lorrenia.quasato.lofter.post.component.StickerAdapter

/**
 * 各种Item的提供者
 */
class PostAdapter(private val type: Int) : d() {
    var listener: StickerSelectListener? = null

    init {
        f(true)
        StickerAdapter(type).apply {
            this.listener = object : StickerAdapter.StickerClickListener {
                override fun onStickerClick(model: StickerAdapter.StickerModel2) {
                    // listener is read when the click happens, so a listener set after
                    // construction still gets clicks. While it is null, clicks are dropped.
                    this@PostAdapter.listener?.onStickerSelected(model)
                }
            }
            f(this)

        }
        f(ImageTemplateAdapter())
        f(SpacePlaceAdapter())
    }

    interface StickerSelectListener {
        fun onStickerSelected(model: StickerAdapter.StickerModel2)
    }
}
