/*
 * Filters the caller's mode names on an IO thread against the post-entry list stored in
 * preferences, then hands the kept names to the view on the main thread; any error hands it null
 * instead. Two modes are gated by entrance ids, with an override when currentIndex is 0 and the
 * incoming index qualifies; every other name passes through unchanged. The presenter also keeps
 * the selected index and creates the AudioVideoController on first request, releasing its audio
 * server when a mode is selected.
 */
package com.lorrenia.quasato.mixrecord.ui.presenter

import com.quasato.lorrenia.capturefacade.CaptureFacade
import com.lorrenia.framework.App
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.audio.exception.SMAudioException
import com.lorrenia.quasato.contentclassify.category.model.CreateEntranceModel
import com.lorrenia.quasato.controller.AudioVideoController
import com.lorrenia.quasato.mixrecord.MixRecordPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class DefaultMixRecordPresenter : MixRecordPresenter() {

    private var currentIndex = 0

    private var controller: AudioVideoController? = null


    override fun loadModes(modes: Array<out String>?, index: Int?) {
        // Null or empty input skips the background work and reports null at once.
        if (modes == null || modes.isEmpty()) {
            view?.onModesLoaded(null)
            return
        }
        Observable.fromCallable {
            val result = mutableListOf<String>()
            val recmodeAndCount = JsonUtils.fromJsonList(AppPreferences2.getPostEntryListJson2(), CreateEntranceModel::class.java)
            for (mode in modes) {
                // entrance 110 enables the 30s mode, entrance 111 the group mode
                when (mode) {
                    ResourceUtils.getString3(R.string.mode_capture_30s) -> {
                        val hide = (recmodeAndCount?.firstOrNull { 110L == it.id } == null)
                        // Groups as !hide || (currentIndex == 0 && isModeSupported(index)): with
                        // no entrance 110 but currentIndex 0 and index 2, the mode is still kept;
                        // a null index becomes -1, which never qualifies.
                        if (!hide || currentIndex == 0 && isModeSupported(index ?: -1)) {
                            result += mode
                        }
                    }
                    ResourceUtils.getString3(R.string.mode_capture_group) -> {

                        val hide = (recmodeAndCount?.firstOrNull { 111L == it.id } == null)
                        // Groups as (!hide && device supports group) || (currentIndex == 0 &&
                        // index == 6).
                        if (!hide && CaptureFacade.isDeviceSupportGroup() || currentIndex == 0 && index == 6) {
                            result += mode
                        }
                    }
                    else -> {
                        result += mode;
                    }
                }
            }

            result
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<List<String>> {
                view?.onModesLoaded(it.toTypedArray())
            }, Consumer {
                view?.onModesLoaded(null)

            }).run {
                // The subscription is handed to addDisposable.
                addDisposable(this)
            }
    }

    override fun isModeSupported(mode: Int): Boolean {
        // Only 1, 2 and 3 count as supported.
        return (mode == 3 || mode == 2 || mode == 1)
    }

    @Throws(SMAudioException::class)
    override fun getController(): AudioVideoController? {
        // Created on the first call and reused afterwards.
        if (controller == null)
            controller = AudioVideoController(App.INSTANCE.applicationContext, 0)
        return controller
    }

    override fun setCurrentIndex(index: Int) {
        currentIndex = index
    }

    override fun getCurrentIndex(): Int {
        return currentIndex
    }

    override fun selectMode(mode: Int) {
        setCurrentIndex(mode)
        // Does nothing if getController was never called.
        controller?.releaseAudioServer()
    }

}
