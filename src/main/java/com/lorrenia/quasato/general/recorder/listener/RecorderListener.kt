/*
 * Recorder callbacks beyond the shared events: level changes, effect toggles by key, a ready
 * preview View, and recording start and stop.
 */
package com.lorrenia.quasato.general.recorder.listener

import android.view.View

interface RecorderListener : RecorderEvents {

    fun onLevelChanged(threshold: Int)

    /**
     * 点击某个effect的回调
     */
    fun onEffectToggled(effectType: String, selected: Boolean)

    /**
     * 预览View准备好了
     */
    fun onPreviewReady(preview: View)

    /**
     * 开始录音
     */
    fun onRecordStart()

    /**
     * 结束录音
     */
    fun onRecordStop()

}
