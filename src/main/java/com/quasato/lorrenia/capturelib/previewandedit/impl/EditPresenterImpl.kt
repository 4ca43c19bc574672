/*
 * Edit presenter that resets every picture of the stored CaptureInfo so its output path equals its
 * origin path. The work runs on an IO thread, and the same CaptureInfo is delivered to the view on
 * the main thread. load and save share this one task and differ only in which view callback
 * receives the result. setCaptureInfo must be called first; without it, both calls end in the
 * error toast.
 */
package com.quasato.lorrenia.capturelib.previewandedit.impl

import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.previewandedit.EditPresenter
import com.lorrenia.baserecord.model.EditPictureItemInfo
import com.lorrenia.framework.utils.ToastUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

class EditPresenterImpl : EditPresenter() {

    private var captureInfo: CaptureInfo? = null

    override fun setCaptureInfo(captureInfo: CaptureInfo?) {
        this.captureInfo = captureInfo
    }

    override fun getCaptureInfo(): CaptureInfo? {
        return captureInfo
    }

    override fun load() {
        // Loading is switched on before subscribing and switched off in both the success and the
        // error consumer.
        view?.setLoading(true)
        val task = prepareTask()
            .subscribe(Consumer {
                view?.setLoading(false)
                view?.onInfoSaved(it)
            }, Consumer {
                view?.setLoading(false)
                ToastUtils.show(R.string.tip_unknown_error)
            })
        // If this subscription is disposed before the task ends, neither consumer runs, so
        // setLoading(false) is not called.
        addDisposable(task)
    }

    override fun save() {
        view?.setLoading(true)
        val task = prepareTask()
            .subscribe(Consumer {
                view?.setLoading(false)
                view?.onInfoReady(it)
            }, Consumer {
                view?.setLoading(false)
                ToastUtils.show(R.string.tip_unknown_error)
            })
        addDisposable(task)
    }

    private fun prepareTask(): Observable<CaptureInfo> {
        // With no CaptureInfo the chain is an immediate IllegalArgumentException, which reaches
        // the caller's error consumer and shows the generic toast.
        return captureInfo?.let {
            Observable.fromCallable(PictureResetTask(it.pictureInfo.pictureList, it))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        } ?: Observable.error(IllegalArgumentException())
    }

    /**
     * Mutates the pictures in place and returns the very info it was given, so the caller sees the
     * reset through that object.
     */
    private class PictureResetTask(
        private val pictures: ArrayList<EditPictureItemInfo>,
        private val info: CaptureInfo
    ) : Callable<CaptureInfo> {

        override fun call(): CaptureInfo {
            for (picture in pictures) {
                // For example, a picture with originPath a.jpg and outputPath b.jpg ends with
                // outputPath a.jpg.
                picture.outputPath = picture.originPath
            }
            return info
        }

    }
}
