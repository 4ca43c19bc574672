package com.lorrenia.quasato.nativead.google

import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.nativead.NativeAd
import com.lorrenia.quasato.nativead.bean.NativeAdBean

/**
 * Holds loaded ads in arrival order; cursor marks the next ad to hand out and only moves forward
 * until markShown or recycle resets it.
 */
class NativeAdQueue : NativeAd {
    private val ads = mutableListOf<NativeAdBean>()
    private var cursor = 0
    override fun isValid(): Boolean {
        // False once every ad has been handed out, and on an empty queue.
        return cursor < ads.size && ads.size > 0
    }

    override fun getBean(): NativeAdBean? {
        return if (isValid()) {
            LogUtils.warn("NativeAd", "load ad index:$cursor")
            // Returns the ad at cursor and then advances, e.g. with 3 ads the calls yield indexes
            // 0, 1, 2, then null.
            ads[cursor++]
        } else {
            null
        }
    }

    override fun getIndex(): Int {
        return cursor
    }

    override fun getSize(): Int {
        return ads.size
    }

    override fun setBean(ad: NativeAdBean) {
        ads += ad
    }

    override fun recycle() {
        ads.map {
            it.googAdEnity
        }.forEach {
            it?.destroy()
        }
        // Clears the list and rewinds cursor to the start.
        ads.clear()
        cursor = 0
    }

    override fun markShown() {
        // Rewinds to the first ad so the same ads can be handed out again.
        cursor = 0
    }

    override fun setShowIndex(index: Int) {
        ads.forEach {
            it.showIndex = index
        }
    }
}
