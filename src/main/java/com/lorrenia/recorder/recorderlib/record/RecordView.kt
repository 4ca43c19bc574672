/*
 * Declares the display calls a recording screen implements: loading and progress, countdown,
 * volume and time, recording results, toasts, filter and index lists, panel visibility, button
 * enabling and screen-level actions such as quit and reset. It extends Viewer and is the view type
 * that SongRecorder reports from getViewClass, so a SongRecorder subclass is the presenter
 * expected to drive these calls.
 */
package com.lorrenia.recorder.recorderlib.record

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.audio.effect.EffectType
import com.lorrenia.quasato.general.recorder.ui.adapter.MicrophoneAdapter.ItemModel

interface RecordView : Viewer {
    fun showLoading()
    fun showProgress(progress: Int)
    fun hideLoading()
    fun showStart()
    fun showCountdown()
    fun showVolume(volume: Int)
    fun showSize(width: Int, height: Int)
    fun hideCountdown()
    fun showCount(count: Int)
    fun showState(state: Int)
    fun showRecordResult(state: Int, max: Int, scores: Int)
    fun showToast(type: Int, text: String?)
    fun showRatio(ratioType: Int)
    fun setButtonEnabled(button: Int, enabled: Boolean)
    fun showTime(current: Long, total: Long)
    fun showAudioInfo(audio1: EffectType, audio2: EffectType)
    fun showIndexes(showIndexes: ArrayList<Int>, mCurrentStatus: Int)
    fun showFilterList(filterList: List<ItemModel>)
    fun showPath(path: String)
    fun showFlags(isSupportBeautyFilter: Boolean, flag1: Boolean)
    fun hidePanel()
    fun showPanel()


    fun quit()
    fun updateUi()
    fun onResume2()
    fun showFinish()
    fun resetUi()
}
