/*
 * Maps a playback time to the index of the lyric line that covers it and tells listener when that
 * index changes. updateTime stores the time and calls findIndex. It reports onSentenceChanged only
 * for a new index, then onSentenceProgress for the current line. Because currentIndex starts at
 * -1, the first call always changes the index, so a non-empty lyric set beforehand yields a
 * report.
 */
package com.lorrenia.quasato.general.recorder.ui.lyric.shortvideo

import com.lorrenia.quasato.general.recorder.performance.LyricInfo

class LyricTracker {

    var lyric: LyricInfo? = null

    var listener: LyricListener? = null

    /**
     * if current time profiles out of lyric bound, it will show the last sentence when  this is set true
     */
    var skipMode = false

    private var time: Long = 0L
    private var currentIndex = -1

    fun findIndex(time: Long = this.time) : Int {
        val currentSentence =
                if (currentIndex >= 0) lyric?.lyric?.getOrNull(currentIndex) else null
        if (currentSentence != null
                && time >= currentSentence.startTime
                && time <= currentSentence.startTime + currentSentence.duration) {
            return currentIndex
        } else {
            // In skip mode, any time past the last line's end yields the last index, even when the
            // current line is an earlier one.
            if (skipMode) {
                lyric?.lyric?.lastOrNull()?.let {
                    if (time > it.startTime + it.duration) {
                        return lyric?.lyric?.lastIndex ?: 0
                    }
                }
            }
            // This is a linear search from the first line, so where two lines touch, the earlier
            // one wins.
            lyric?.lyric?.forEachIndexed { index, sentence ->
                if (time >= sentence.startTime && time <= (sentence.startTime + sentence.duration)) {
                    return index
                }
            }
        }
        return currentIndex.coerceAtLeast(0)
    }

    fun updateTime(newTime: Long) {
        time = newTime
        val newIndex = findIndex()
        if (newIndex != currentIndex) {
            currentIndex = newIndex
            // With an empty lyric list and currentIndex 0, no sentence exists and nothing is reported.
            lyric?.lyric?.getOrNull(currentIndex)?.let { listener?.onSentenceChanged(currentIndex, it) }
        }

        // getScale returns 1 for every time, so progress is reported on every call while a current
        // line exists.
        val scale = getScale(newTime)
        if (scale > 0) {
            lyric?.lyric?.getOrNull(currentIndex)?.let {
                listener?.onSentenceProgress(currentIndex, it, scale)
            }
        }
    }

    fun getScale(time : Long) : Float {
        return 1f
    }



    interface LyricListener {

        fun onSentenceChanged(index: Int, sentence: LyricInfo.LyricLine)

        fun onSentenceProgress(index: Int, sentence: LyricInfo.LyricLine, progress: Float)

    }

}
