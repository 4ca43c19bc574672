/*
 * Holds one ApiService, created by NetworkFactory on the first getApi call. It also provides thin
 * wrappers that return that service's Observables for distortion media upload, distortion reports
 * and latency reports.
 */
package com.lorrenia.recorder.recorderlib.network

import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkFactory
import com.lorrenia.recorder.recorderlib.bean.DistortionRequestBean
import com.lorrenia.recorder.recorderlib.bean.DistortionUploadMediaResponse
import com.lorrenia.recorder.recorderlib.bean.ReportLatencyRequest
import io.reactivex.Observable

object RecorderHttpClient {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still create the service
     * only once.
     */
    private val apiLazy = lazy {
        NetworkFactory.ServiceFactory(App.INSTANCE).create(ApiService::class.java)
    }

    fun getApi(): ApiService {
        return apiLazy.value
    }

    fun uploadDistortionMedia(): Observable<DistortionUploadMediaResponse> = getApi().distortionUploadMedia

    fun reportDistortion2(distortionRequest: DistortionRequestBean): Observable<retrofit2.Response<Void>> = getApi().reportDistortion(distortionRequest)

    fun reportLatency2(reportLatencyRequest : ReportLatencyRequest) : Observable<retrofit2.Response<Void>> = getApi().reportLatency(reportLatencyRequest)
}
