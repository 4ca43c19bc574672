/*
 * Builds the SentenceTextView children a ViewSwitcher asks for, with full width, wrap-content
 * height and an end ellipsis. Each view takes the style held in the public fields at the moment
 * makeView runs. SwitcherLyricView overwrites those fields from its attributes before setFactory,
 * so the defaults here matter only without that step. Every style value, including 0, produces the
 * same text view.
 */
package com.lorrenia.quasato.general.recorder.ui.lyric.shortvideo

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ViewSwitcher
import com.lorrenia.framework.utils.DimenUtils

/**
 * Creates the sentence views shown by [SwitcherLyricView].
 */
class SentenceViewFactory(private val context: Context, private val style: Int): ViewSwitcher.ViewFactory {

    companion object

    var normalTextSize = DimenUtils.spToPx(20F).toInt()
    var selectTextSize = DimenUtils.spToPx(22F).toInt()
    var normalTextColor = Color.WHITE
    var selectTextColor = Color.RED
    var selectTextStyle = Typeface.BOLD
    var textGravity = Gravity.START or Gravity.TOP
    var shadowRadius: Float = 1F
    var shadowDx: Float = 1F
    var shadowDy: Float = 1F
    var shadowColor: Int = Color.BLACK
    /**
     * Together with the END ellipsis, text that needs more than this many lines is cut off with an
     * ellipsis.
     */
    var lyricMaxLines: Int = 4

    override fun makeView(): View {
        return when (style) {
            0 -> createTextView()
            else -> createTextView()
        }
    }


    private fun createTextView(): View {
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val textView = SentenceTextView(context).apply {
            layoutParams = lp
        }
        textView.ellipsize = TextUtils.TruncateAt.END
        applyStyle(textView)
        return textView
    }

    /**
     * Sends every field through the ISentenceView setters; a view may ignore some, as
     * SentenceTextView ignores the normal size and color.
     */
    private fun applyStyle(view: ISentenceView) {
        view.setNormalTextSize(normalTextSize)
        view.setNormalTextColor(normalTextColor)
        view.setSelectTextSize(selectTextSize)
        view.setSelectTextColor(selectTextColor)
        view.setSelectTextStyle(selectTextStyle)
        view.setLyricMaxLines(lyricMaxLines)
        view.setTextGravity(textGravity)
        view.setShadow(shadowRadius, shadowDx, shadowDy, shadowColor)
    }

}
