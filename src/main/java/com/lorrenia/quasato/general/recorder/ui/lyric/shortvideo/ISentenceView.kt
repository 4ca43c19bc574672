/*
 * Contract for a view that shows one lyric line: SwitcherLyricView fills and clears it through
 * setLyricSentence, updateTime and clearSentence, and SentenceViewFactory calls the style setters
 * once at creation, passing sizes in pixels.
 */
package com.lorrenia.quasato.general.recorder.ui.lyric.shortvideo

import com.lorrenia.quasato.general.recorder.performance.LyricInfo

interface ISentenceView {

    fun setLyricSentence(sentence: LyricInfo.LyricLine)

    fun updateTime(time: Long)

    fun setNormalTextSize(size: Int)

    fun setSelectTextSize(size: Int)

    fun setNormalTextColor(color: Int)

    fun setSelectTextColor(color: Int)

    fun setSelectTextStyle(style: Int)

    fun setTextGravity(gravity: Int)

    fun setShadow(
        shadowRadius: Float,
        shadowDx: Float,
        shadowDy: Float,
        shadowColor: Int
    )

    fun clearSentence()

    fun setLyricMaxLines(maxLines: Int)

}
