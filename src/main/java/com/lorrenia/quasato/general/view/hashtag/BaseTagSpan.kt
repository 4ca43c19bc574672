/*
 * Styles clickable tag text by clearing underline and fake bold and choosing the text colour by
 * selection when both colours are non-zero. It also adds a fixed highlight background while
 * selected and can switch to a bold typeface. Subclasses supply onClick, and setSelected takes
 * effect at the next draw.
 */
package com.lorrenia.quasato.general.view.hashtag

import android.graphics.Color
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ClickableSpan

abstract class BaseTagSpan @JvmOverloads constructor(
    private val normalColor: Int = 0,
    private val selectedColor: Int = 0,
    private val bold: Boolean = false
) :
    ClickableSpan() {

    private var selected: Boolean = false

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isFakeBoldText = false
        // 两种颜色都设置时才按选中状态着色
        if (selectedColor != 0 && normalColor != 0) {
            ds.color = if (!selected) normalColor else selectedColor
        }
        // "#00000000" has zero alpha, so an unselected tag shows no background.
        ds.bgColor = Color.parseColor(if (selected) "#C8DCFF" else "#00000000")
        ds.isUnderlineText = false
        if (bold) {
            ds.typeface = Typeface.DEFAULT_BOLD
        }
    }

}
