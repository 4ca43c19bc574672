/*
 * Declares what a microphone presenter drives: errors with an optional cause, the microphone list
 * and a loading indicator.
 */
package com.lorrenia.recorder.recorderlib.presenter

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.recorder.recorderlib.ui.adapter.MicrophoneAdapter

interface MicrophoneView: Viewer {
    fun showError(msg: String, e: Throwable? = null)

    fun showMicrophones(microphones: List<MicrophoneAdapter.Model>)

    fun showLoading(isShow: Boolean)
}
