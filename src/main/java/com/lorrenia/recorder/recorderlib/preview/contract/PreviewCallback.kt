/*
 * Defines how a preview presenter reports to its view: playback position, prepared duration and
 * video size, audio errors, and init errors whose exception defaults to null.
 */
package com.lorrenia.recorder.recorderlib.preview.contract

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.common.SMMediaException

interface PreviewCallback : Viewer {

    fun onPlayPosition(position: Long)

    /**
     * 进入准备状态，返回视频时长和大小
     */
    fun onProgressChanged(duration: Long, videoWidth: Int, videoHeight: Int)


    fun onAudioError(e: SMMediaException)


    fun showInitAVServerError(e: SMMediaException? = null)


}
