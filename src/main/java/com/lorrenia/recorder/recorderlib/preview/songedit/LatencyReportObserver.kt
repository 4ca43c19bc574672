/*
 * Receives the reply to a latency upload built from the request it holds. Network failures and
 * error codes are only logged, and onFinish does nothing. On a successful HTTP reply it clears the
 * stored latency override whose keys match the request's adaptation type, sample rate, channel
 * count and stream type.
 */
package com.lorrenia.recorder.recorderlib.preview.songedit

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.recorder.recorderlib.bean.ReportLatencyRequest
import com.lorrenia.quasato.general.latency.LatencyDbManager
import retrofit2.Response

class LatencyReportObserver(private val request: ReportLatencyRequest) : ApiObserver<Response<Void>>() {
    override fun onDestroy2() {
        AppLog.error("reportLatency()--->>>onNetError!--->")
    }

    override fun onFinish() {

    }

    override fun showError(code: Int, message: String) {
        AppLog.error("reportLatency()--->>>error!--->code=$code message=$message")
    }

    override fun onSuccess(response: Response<Void>) {
        // onSuccess can still carry a non-2xx Retrofit response, which leaves the override in
        // place.
        if (response.isSuccessful) {
            AppLog.debug("reportLatency()--->>>success!")
            LatencyDbManager.getInstance().clearLatencyOverride(request.specialAdaptationType, request.curSamplerate, request.curChannelCount, request.curStreamType)
        }
    }

}
