package com.lorrenia.recorder.recorderlib.preview.contract

import com.lorrenia.recorderinterfacelib.model.SongRecordInfo

/**
 * Callbacks between record pages and the preview screen.
 */
interface RecordListener {

    /**
     * 用于同步某个page中的录制信息到此处
     */
    fun onInfoUpdate(info: SongRecordInfo)

    fun onRecordStart()

    fun onRecordEnd()

    /**
     * Carries the final record info once recording is ready.
     */
    fun onRecordReady(info: SongRecordInfo)

    /**
     * The edit page has set itself up; onPreviewDismissed follows when its preview closes.
     */
    fun onInit()

    fun onPreviewDismissed()

}
