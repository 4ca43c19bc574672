/*
 * Underlined link span in a fixed color that forwards clicks to an optional listener; with a null
 * listener a click does nothing.
 */
package com.lorrenia.quasato.trend.exposure

import android.graphics.Color
import android.text.TextPaint
import android.view.View
import com.lorrenia.quasato.general.view.hashtag.BaseTagSpan

class TrendLinkSpan internal constructor(private val listener: OnSpanClickListener?) : BaseTagSpan() {

    override fun updateDrawState(ds: TextPaint) {
        // Base styling runs first, so the underline and color set below override it.
        super.updateDrawState(ds)
        ds.isUnderlineText = true
        ds.color = Color.parseColor("#FF366BA0")
    }

    override fun onClick(widget: View) {
        listener?.onSpanClick(widget)
    }

    interface OnSpanClickListener {
        fun onSpanClick(widget: View)
    }

}
