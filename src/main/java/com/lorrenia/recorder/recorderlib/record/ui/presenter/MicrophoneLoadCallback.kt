/*
 * Receives the microphone list that SongRecordPresenter.loadMicrophoneConfig builds, and stores it
 * as JSON through RecordDataUtils. API errors and network failures are only logged at verbose
 * level, so a failed load does not touch the stored config.
 */
package com.lorrenia.recorder.recorderlib.record.ui.presenter

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils
import com.lorrenia.quasato.general.recorder.ui.adapter.MicrophoneAdapter

class MicrophoneLoadCallback internal constructor() : ApiObserver<List<MicrophoneAdapter.ItemModel>>() {
    override fun showError(code: Int, message: String?) {
        LogUtils.verbose(
            "songEditPresenter",
            "loadMicrophoneData error code = $code, message = $message"
        )
    }

    override fun onNetError() {
        LogUtils.verbose("songEditPresenter", "loadMicrophoneData onNetError")
    }

    override fun onSuccess(t: List<MicrophoneAdapter.ItemModel>?) {
        saveMicrophones(t)
    }

    override fun onFinish() {
    }

    private fun saveMicrophones(models: List<MicrophoneAdapter.ItemModel>?) {
        // A null or empty list is not written, so a stored non-empty config is never replaced by
        // an empty one.
        if (!models.isNullOrEmpty()) {
            val dataModel = JsonUtils.toJson(models)
            RecordDataUtils.get().setMicrophoneConfig(dataModel)
        }
    }
}
