package com.lorrenia.common.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The text of a user's verification labels, in the colour of the verification type (1 blue,
 * 2 red, 3 orange, 4 person, 5 live, as the verified icons); other types keep the text colour.
 * The full text shows where there is room (showAll), else one line cut with an ellipsis.
 */
class VerifiedTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val defaultTextColors = textColors

    fun setVerifiedText(text: String, showAll: Boolean, verifiedType: Int) {
        val color = colorOf(verifiedType)
        if (color != null) setTextColor(color) else setTextColor(defaultTextColors)
        if (showAll) {
            maxLines = Int.MAX_VALUE
            ellipsize = null
        } else {
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }
        this.text = text
    }

    private fun colorOf(verifiedType: Int): Int? = when (verifiedType) {
        1 -> Color.rgb(0x1E, 0x88, 0xE5)
        2 -> Color.rgb(0xE5, 0x39, 0x35)
        3 -> Color.rgb(0xFB, 0x8C, 0x00)
        4 -> Color.rgb(0x43, 0xA0, 0x47)
        5 -> Color.rgb(0x8E, 0x24, 0xAA)
        else -> null
    }
}
