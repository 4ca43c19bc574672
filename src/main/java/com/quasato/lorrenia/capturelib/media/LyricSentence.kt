/*
 * Holds one lyric sentence's start time, duration and text, all nullable and mutable.
 */
package com.quasato.lorrenia.capturelib.media

class LyricSentence {
    /**
     * 该句歌词开始时间
     */
    var startTime: Int? = null

    /**
     * 该句歌词时长
     */
    var duration: Int? = null

    /**
     * 歌词
     */
    var text: String? = null
}
