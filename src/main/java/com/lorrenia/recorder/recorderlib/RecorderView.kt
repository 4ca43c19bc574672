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
    fun showContent()

    fun resetView()

    /**
     * 显示Loading
     */
    fun showLoading()

    fun register()

    fun unregister()

    fun showItems(nodeScores: MutableList<MicrophoneAdapter.ItemModel>?)

    /**
     * start and end bound the range the view shows, taken as given.
     */
    fun showRange(start:Int,end:Int)

    fun highlightLine(lineIndex: Int)

    fun clearViews()

    fun showTrack(position: Long, text: String)

    fun showScore(total: Int)

    fun showPair(recordTime: String, play: String)

    fun showProgress(index: Int)

    fun showStatus(recordState: Int)

    /**
     * micPos and corPos are separate positions that are shown side by side.
     */
    fun showPosition(micPos:Int,corPos:Int)

    /**
     * param may be null when the selected option has no value.
     */
    fun showOptionalValue(currentPosition: Int, param: Int?)

    fun showToast(correcting: String)

    fun showException(throwable: Throwable?)

    fun showError(code: Int)

    fun showTriple(recording: String, finish: String, torecord: String)

    fun showMessage(currentPosition: String)

    fun setFlagState(isAutoCorrect:Boolean,progress:Int)

    fun getCurrentProgress(): Int

    fun getPageName(): String?
}
