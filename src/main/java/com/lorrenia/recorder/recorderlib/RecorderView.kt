package com.lorrenia.recorder.recorderlib

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.general.recorder.ui.adapter.MicrophoneAdapter

/**
 * The view side of RecorderController; every method is called by the presenter to update the
 * screen.
 */
interface RecorderView : Viewer {
    /**
     * 显示录制内容
     */
    fun onPreviewReady()

    fun onPlaybackComplete()

    /**
     * 显示Loading
     */
    fun showAutoLatencyProgress()

    fun onComposeStart()

    fun onComposeFinish()

    fun onMicrophoneDataLoaded(nodeScores: MutableList<MicrophoneAdapter.ItemModel>?)

    /**
     * The take is ready to play; for a video take, its width and height.
     */
    fun onPreviewPrepared(start:Int,end:Int)

    fun setCurrentRepairLevel(lineIndex: Int)

    fun showExitDialog()

    fun showSaveLocalFragment(position: Long, text: String)

    fun onAutoLatencyResult(total: Int)

    fun onSaveFailed(recordTime: String, play: String)

    fun onAutoLatencyProgress(index: Int)

    fun onRecordStateChanged(recordState: Int)

    /**
     * The repair's progress: the level being made and its percent done.
     */
    fun onRepairProgress(micPos:Int,corPos:Int)

    /**
     * A track's volume (1 music, 2 voice); param may be null when the track has none.
     */
    fun updateVolume(currentPosition: Int, param: Int?)

    fun showCreateRecordFragment(correcting: String)

    fun onError(throwable: Throwable?)

    fun onPlaybackError(code: Int)

    fun onSaveSuccess(recording: String, finish: String, torecord: String)

    fun showCover(currentPosition: String)

    fun onRepairComplete(isAutoCorrect:Boolean,progress:Int)

    fun getCurrentRepairLevel(): Int

    fun getPageName(): String?

    fun startPlayback()

    /** Where the take was captured from, as the record screen handed it on. */
    fun getCaptureSource(): String?
}
