/*
 * Forces a TextView's focus and selection checks to return true, so TextView behaviour gated on
 * them, such as marquee scrolling, runs without real focus.
 */
package com.lorrenia.quasato.online.view

/**
 * Always reports itself as focused and selected.
 */

class MarqueTextView @JvmOverloads constructor(context: android.content.Context, attrs: android.util.AttributeSet? = null, defStyleAttr: Int = 0) : androidx.appcompat.widget.AppCompatTextView(context, attrs, defStyleAttr) {

    override fun isFocused(): Boolean {
        return true
    }

    override fun isSelected(): Boolean {
        return true
    }

}
