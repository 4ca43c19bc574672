/*
 * Loads the microphone configuration, keeps it in memory, and turns it into view rows with at most
 * one marked as selected. checkMicrophone fetches the configuration through RxCache's
 * networkFirstTransformer under the key "record_mic_config". It stores the result in
 * microphoneConfig, then builds the rows. selectMicrophone rebuilds the rows from the stored
 * configuration for a new key without a request, so it does nothing until a fetch has succeeded.
 * buildItems records the chosen key in selectedModelKey, which getCurrentMicrophone later uses to
 * find the matching entry.
 */
package com.lorrenia.recorder.recorderlib.correction

import android.annotation.SuppressLint
import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.recorder.recorderlib.R
import com.lorrenia.recorder.recorderlib.bean.MicrophoneAdaptiveModel
import com.lorrenia.recorder.recorderlib.network.RecorderHttpClient
import com.lorrenia.recorder.recorderlib.ui.adapter.MicrophoneAdapter
import com.lorrenia.recorderinterfacelib.bean.MicrophoneItemModel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MicrophonePresenter : com.lorrenia.recorder.recorderlib.presenter.MicrophonePresenter() {
    /**
     * Both fields are volatile because they are written inside Rx chains that run off the main
     * thread and are read from main-thread calls.
     */
    @Volatile
    private var microphoneConfig: MicrophoneAdaptiveModel? = null
    @Volatile
    private var selectedModelKey: String? = null

    @SuppressLint("CheckResult")
    override fun checkMicrophone(model: String) {
        val observer = object : ApiObserver<List<MicrophoneAdapter.Model>>() {

            override fun onSuccess(it: List<MicrophoneAdapter.Model>) {
                onConfigLoaded(it)
            }

            private fun onConfigLoaded(it: List<MicrophoneAdapter.Model>?) {
                // The view is told to show loading only when the stored configuration has a
                // non-empty shopUrl.
                view?.showLoading(!microphoneConfig?.shopUrl.isNullOrEmpty())
                // An empty list is reported as an error, for example when every entry lacks a
                // model.
                if (it.isNullOrEmpty()) {
                    view?.showError("config list is null(empty)!")
                } else {
                    view?.showMicrophones(it)
                }
            }

            // The server's code and message are ignored and a generic string resource is shown.
            override fun onApiError(code: Int, message: String?) {
                view?.showError(ResourceUtils.getString(R.string.network_error))
            }

            override fun onNetError() {
                view?.showError(ResourceUtils.getString(R.string.network_error_tips))
            }

            override fun onFinish() {
            }
        }
        RecorderHttpClient.getApi()
            .getMicrophoneConfig()
            .compose(RxCache.networkFirstTransformer("record_mic_config", object : TypeToken<MicrophoneAdaptiveModel>() {}.type))
            .map {
                // Storing the configuration here, on the success path only, is what lets
                // selectMicrophone and getCurrentMicrophone work later.
                microphoneConfig = it
                buildItems(it, model)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        // The subscription is registered so that the presenter can dispose of an unfinished
        // request.
        addDisposable(observer.disposable)
    }

    /**
     * Returns the configuration's shopUrl, or null before any configuration has loaded.
     */
    override fun getCurrentMicrophoneId(): String? {
        return microphoneConfig?.shopUrl
    }

    override fun selectMicrophone(model: String) {
        if (microphoneConfig != null) {
            Single.fromCallable {
                buildItems(microphoneConfig, model)
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            if (it.isNullOrEmpty()) {
                                view?.showError("config list is null(empty)!")
                            } else {
                                view?.showMicrophones(it)
                            }
                        },
                        {
                            view?.showError("selectMicrophone error", it)
                        }
                ).apply {
                    addDisposable(this)
                }
        }
    }

    /**
     * Searches the unfiltered list for the key chosen by the last buildItems call, and returns
     * null if nothing is selected or nothing matches.
     */
    override fun getCurrentMicrophone(): MicrophoneItemModel? {
        return microphoneConfig?.microphoneConfigList?.firstOrNull {
            it.model == selectedModelKey
        }
    }

    /**
     * Synchronized because both checkMicrophone and selectMicrophone can run it on background
     * threads while it writes selectedModelKey.
     */
    @Synchronized
    private fun buildItems(model: MicrophoneAdaptiveModel?, selectedKey: String?): List<MicrophoneAdapter.Model> {
        if (model == null) {
            return emptyList()
        }
        // Entries with a null or empty model are dropped before indexing. With entries [null, "A",
        // "B"] and an empty key, the rows are A (selected) and B. If the key matches no entry, no
        // row is selected and selectedModelKey keeps its old value.
        return model.microphoneConfigList.filter { !it.model.isNullOrEmpty() }.mapIndexed { index, microphoneModel ->
            val isSelected = if (selectedKey.isNullOrEmpty()) {
                index == 0
            } else {
                microphoneModel.model == selectedKey
            }
            if (isSelected) {
                selectedModelKey = microphoneModel.model
            }
            MicrophoneAdapter.Model(microphoneModel.model ?: "", microphoneModel.name, isSelected)
        }
    }
}
