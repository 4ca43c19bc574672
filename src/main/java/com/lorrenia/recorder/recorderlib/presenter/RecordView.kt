package com.lorrenia.recorder.recorderlib.presenter

import com.lorrenia.baserecord.view.intonation.IntonationData
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.recorder.recorderlib.ui.adapter.RepairSentenceAdapter

/**
 * Callbacks the record presenter drives on the sentence repair page.
 */
interface RecordView: Viewer {
    fun showIntonation(intonationData: IntonationData)

    fun showIntonationView(b: Boolean)

    fun hideIntonationView()

    fun showPropModes(lyricData: List<RepairSentenceAdapter.Model>)

    fun setRecordingState(isSelectAllChecked: Boolean)

    /**
     * A null list means nothing is muted.
     */
    fun showMutedTracks(mutedTracks: List<Int>?)

    fun showCountdown(time: Int)
}
