/*
 * Handles the response to a latency report built from request. Only an HTTP-successful response
 * clears the stored latency override that matches the request's adaptation type, sample rate,
 * channel count and stream type. API errors and onDestroy2 only log, and onFinish does nothing.
 */
package com.lorrenia.recorder.recorderlib.correction

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.recorder.recorderlib.bean.ReportLatencyRequest
import com.lorrenia.quasato.general.latency.LatencyDbManager
import retrofit2.Response

class ReportLatencyCallback(private val request: ReportLatencyRequest) : ApiObserver<Response<Void>>() {
    override fun onSuccess(voidResponse: Response<Void>) {
        if (voidResponse.isSuccessful) {
            AppLog.debug("reportLatency()--->>>success!")
            LatencyDbManager.getInstance().clearLatencyOverride(request.specialAdaptationType, request.curSamplerate, request.curChannelCount, request.curStreamType)
        }
    }

    override fun showError(code: Int, message: String) {
        AppLog.error("reportLatency()--->>>error!--->code=$code message=$message")
    }

    override fun onDestroy2() {
        AppLog.error("reportLatency()--->>>onNetError!--->")
    }

    override fun onFinish() {

    }
}
