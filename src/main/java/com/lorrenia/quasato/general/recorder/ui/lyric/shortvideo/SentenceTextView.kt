/*
 * A TextView that shows one lyric line as a single string and records a time for it.
 * setLyricSentence joins the line's word texts and stores the line's startTime, and updateTime and
 * clearSentence overwrite that time. Only the select size, color and style take effect. The normal
 * setters just log a warning, so one look covers the whole line.
 */
package com.lorrenia.quasato.general.recorder.ui.lyric.shortvideo

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.quasato.general.recorder.performance.LyricInfo

class SentenceTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr), ISentenceView {

    private var currentTime: Long = 0

    override fun setLyricSentence(sentence: LyricInfo.LyricLine) {
        // words are concatenated without any separator
        val sb = StringBuilder()
        sentence.words?.forEach { sb.append(it.text) }
        setText(sb.toString())
        currentTime = sentence.startTime.toLong()
    }

    override fun updateTime(time: Long) {
        currentTime = time
    }

    override fun setNormalTextSize(size: Int) {
        AppLog.warn("This Style nonsupport setNormalTextSize")
    }

    override fun setSelectTextSize(size: Int) {
        // The size arrives already in pixels, so no sp scaling is applied a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
    }

    override fun setNormalTextColor(color: Int) {
        AppLog.warn("This Style nonsupport setNormalTextColor")
    }

    override fun setSelectTextColor(color: Int) {
        setTextColor(color)
    }

    override fun setSelectTextStyle(style: Int) {
        // Keeps the current typeface family and changes only its style, e.g. Typeface.BOLD.
        setTypeface(typeface, style)
    }

    override fun setTextGravity(gravity: Int) {
        setGravity(gravity)
    }

    override fun setShadow(
        shadowRadius: Float,
        shadowDx: Float,
        shadowDy: Float,
        shadowColor: Int
    ) {
        setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor)
    }

    override fun clearSentence() {
        text = ""
        currentTime = 0
    }

    override fun setLyricMaxLines(maxLines: Int) {
        setMaxLines(maxLines)
    }
}
