/*
 * Fetches the device's current location with an 8-second timeout when permission is held,
 * remembers the last place emitted, and uploads its latitude and longitude when the stream
 * completes. A successful upload sets locationUploaded and notifies the optional Callback, and
 * later completions skip the upload for this instance. Every subscription goes into one
 * CompositeDisposable. release() stops the helper, drops the callback and disposes the composite,
 * and a disposed CompositeDisposable disposes anything added to it later.
 */
package com.lorrenia.quasato.common

import android.content.Context
import com.lorrenia.common.location.LocationHelper
import com.lorrenia.common.location.PlaceModel
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.bean.LocationBean
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class LocationUploader(context: Context) {

    private var lastLocation: PlaceModel? = null

    /** 是否已经上传 */
    private var locationUploaded: Boolean = false

    private val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }
    private val apiClient: ApiClient by lazy { QuasaToApplication.getAppComponent().apiService }

    private var callback: Callback? = null

    private val locationHelper = LocationHelper(context)

    /**
     * Without permission, or when getCurrentLocation returns null, nothing is subscribed and the
     * callback never fires.
     */
    fun fetchLocation() {
        if (locationHelper.hasLocationPermission()) {
            locationHelper.getCurrentLocation(8L, TimeUnit.SECONDS)
                ?.compose(RxCache.getWriteThroughTransformer())
                ?.subscribe(object : Observer<PlaceModel> {
                    override fun onSubscribe(d: Disposable) {
                        if (d != null) {
                            compositeDisposable.add(d)
                        }
                    }

                    override fun onNext(it: PlaceModel) {
                        // Only the most recent emission is kept, and it is what gets uploaded.
                        lastLocation = it
                    }

                    // An error skips onComplete, so no upload happens and locationUploaded stays
                    // false, leaving a later fetchLocation able to try again.
                    override fun onError(e: Throwable) {
                        if (e != null) {
                            AppLog.error(e.message ?: "")
                        }
                    }

                    override fun onComplete() {
                        uploadIfReady()
                    }
                })
        }
    }

    /**
     * Uploads only when a place has been received and no earlier upload from this instance has
     * succeeded.
     */
    private fun uploadIfReady() {
        if (lastLocation == null) {
            return
        }

        if (!locationUploaded) {
            uploadLocation()
        }
    }

    private fun uploadLocation() {
        val location = lastLocation ?: return
        val body = LocationBean()
        body.latitude = location.latitude
        body.longitude = location.longitude
        val observer = object : ApiObserver<EmptyResponse>() {
            // The flag is set only here, so a failed request leaves uploads allowed on the next
            // completed fetch.
            override fun onSuccess(t: EmptyResponse?) {
                AppLog.error("upload location success")
                locationUploaded = true
                callback?.onUploaded()
            }

            override fun showError(code: Int, error: String?) {
                error?.let { AppLog.error("upload location fail: $it") }
            }

            override fun onFinish() {
            }

            override fun onDestroy2() {
            }
        }
        apiClient.apiService
            .uploadUserLocation(body)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(observer)
        compositeDisposable.add(observer.disposable)
    }

    /**
     * Clearing the callback means a response arriving afterwards updates the flag but notifies no
     * one.
     */
    fun release() {
        locationHelper.stop()
        callback = null
        compositeDisposable.dispose()
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    interface Callback {
        fun onUploaded()
    }

    companion object {
        private const val ONE_DAY_MILLIS = 86400000L
    }
}
