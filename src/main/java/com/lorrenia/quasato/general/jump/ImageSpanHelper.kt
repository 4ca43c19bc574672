/*
 * Swaps every ImageSpan in the builder for a CenteredImageSpan with the same drawable and range. A
 * null builder is ignored, and exceptions are only printed.
 */
package com.lorrenia.quasato.general.jump

import android.text.SpannableStringBuilder
import android.text.style.ImageSpan

object ImageSpanHelper {

    fun replaceImageSpans(sb: SpannableStringBuilder?) {
        if (null == sb) return
        try {
            // CenteredImageSpan is itself an ImageSpan, so spans that are already centered are
            // matched and replaced again.
            val list = sb.getSpans(0, sb.length, ImageSpan::class.java)
            if (list == null || list.isEmpty()) return
            for (span in list) {
                val start = sb.getSpanStart(span)
                val end = sb.getSpanEnd(span)
                val drawable = span.drawable
                val newSpan = CenteredImageSpan(drawable, CenteredImageSpan.centerAlignment)
                sb.removeSpan(span)
                sb.setSpan(newSpan, start, end, 1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
