/*
 * Declares the recording presenter contract, bound to RecordView through getViewClass. Subclasses
 * start recording with accompaniment, notes and correction models. They then pause, resume or stop
 * it and report position, progress, duration and record mode.
 */
package com.lorrenia.recorder.recorderlib.presenter

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.recorder.recorderlib.bean.CorrectVoiceModel
import com.lorrenia.recorder.recorderlib.ui.adapter.RepairSentenceAdapter
import com.lorrenia.quasato.audio.SMNoteInfo

abstract class RecordPresenter: BasePresenter<RecordView>() {
    override fun getViewClass(): Class<*> {
        return RecordView::class.java
    }

    abstract fun getAccompanimentPosition(): Long

    abstract fun setStartOffset(offset: Int)

    abstract fun setRecordedNotes(delay: Long, notes: List<RepairSentenceAdapter.Model>?)

    /**
     * The paths, note info and correction map are nullable, so implementations must handle each
     * one being absent.
     */
    abstract fun startRecording(
        noteFilePath: String?,
        accompanimentStartOffset: Long,
        recordMode: Int,
        accompanimentPath: String?,
        noteInfo: SMNoteInfo?,
        correctVoiceModels: Map<Int, CorrectVoiceModel>?,
        durationMs: Long
    )

    abstract fun setMutedIndexes(mutedIndexes: ArrayList<Int>)

    abstract fun stopRecording()

    abstract fun getRecordPath(): String

    abstract fun getProgress(): Int

    abstract fun pauseRecording()

    abstract fun resumeRecording()

    abstract fun setNoteIndex(startIndex: Int)

    abstract fun getNoteStartTime(startIndex: Int): Long

    abstract fun getDuration(): Long

    abstract fun getRecordMode(): Int
}
