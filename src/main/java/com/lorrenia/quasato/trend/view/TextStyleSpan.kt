/*
 * Clickable span that draws its text bold in a chosen typeface and colour, with no underline.
 */
package com.lorrenia.quasato.trend.view

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ClickableSpan
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R

abstract class TextStyleSpan(private val textStyle: Typeface,
                             private val color: Int = ResourceUtils.getColor2(R.color.detail_comment_content)) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        ds.linkColor = color
        // ClickableSpan copies linkColor into the paint colour, so the colour is set first; the
        // underline it turns on is removed after the call.
        super.updateDrawState(ds)
        ds.typeface = textStyle
        ds.isFakeBoldText = true
        ds.isUnderlineText = false
    }
}
