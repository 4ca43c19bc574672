/*
 * Defines the callbacks a lyric presenter uses to drive its view: lyric data with a time, plain
 * text, whole line lists, start, progress, time and completion events, and failures either as a
 * Throwable or as an int code.
 */
package com.lorrenia.recorder.recorderlib.preview.contract

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.general.recorder.performance.LyricInfo
import com.lorrenia.quasato.general.recorder.ui.adapter.MicrophoneAdapter

interface LyricView : Viewer {

    fun onLoadError(e: Throwable)

    fun showLyric(lyricInfo: LyricInfo, time: Long)

    fun showText(text: String)

    /**
     * 歌词开始
     */
    fun onStart()

    fun onProgress(progress: Int)

    /**
     * 当例如视频或者歌词播放完成时调用
     */
    fun onComplete()

    /**
     * 当例如视频或者歌词播放出错时调用
     */
    fun onErrorCode(code: Int)


    fun onTimeUpdate(currentPosition: Int, duration: Int?)


    fun showLyricLines(lines: List<MicrophoneAdapter.ItemModel>)

}
