package com.lorrenia.recorder.recorderlib.presenter

import com.lorrenia.baserecord.view.intonation.IntonationData
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.recorder.recorderlib.ui.adapter.RepairSentenceAdapter

/**
 * Callbacks the record presenter drives while recording runs.
 */
interface RecordView: Viewer {
    fun showIntonation(intonationData: IntonationData)

    fun showPropModes(propModes: MutableList<RepairSentenceAdapter.Model>)

    fun setRecordingState(isRecording: Boolean)

    fun showMutedTracks(mutedTracks: MutableList<Int>)

    fun showCountdown(countDown: Int)
}
