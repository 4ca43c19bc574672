/*
 * A loaded native ad as kept in NativeAdManager's cache, with show-index bookkeeping, a validity
 * check and recycling.
 */
package com.lorrenia.quasato.nativead

import com.lorrenia.quasato.nativead.bean.NativeAdBean

interface NativeAd {

    fun getBean(): NativeAdBean?

    fun setBean(bean: NativeAdBean)

    fun getIndex(): Int

    fun getSize(): Int

    fun markShown()

    fun recycle()

    fun isValid(): Boolean

    fun setShowIndex(index: Int)

}
