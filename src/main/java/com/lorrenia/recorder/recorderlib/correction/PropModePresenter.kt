/*
 * Builds the props selection list and drives the download of the chosen props package, reporting
 * each step to the view. onStateChanged loads props from the database on an IO thread, puts the
 * empty item first, marks downloaded items and the selected id, and shows the list on the main
 * thread. onListChanged keeps the list it is given and marks the selection again. It then starts a
 * download with this presenter as callback, reports the empty item, or looks up the stored package
 * path. The download callbacks post to the main thread and change selectedItem's state, and
 * disposeAll removes this listener before the parent disposal.
 */
package com.lorrenia.recorder.recorderlib.correction

import android.os.Handler
import android.os.Looper
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.recorder.recorderlib.R
import com.lorrenia.recorder.recorderlib.record.RecordCallback
import com.lorrenia.recorder.recorderlib.record.RecordPresenter
import com.lorrenia.recorder.recorderlib.ui.adapter.PropsAdapter.Model as PropsModel
import com.lorrenia.quasato.general.database.props.PropsDbModel
import com.lorrenia.quasato.general.props.PropsDownloader
import com.lorrenia.quasato.general.props.PropsManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

// Download states of a props item: 0 = none, 1 = downloading, 2 = downloaded; props id 0 is the empty item.
class PropModePresenter : RecordPresenter(), PropsDownloader.DownloadCallback {
    /**
     * The list last passed to onListChanged; the download callbacks redraw it, and they skip the
     * redraw while it is still null.
     */
    private var propModes: List<PropsModel>? = null
    /**
     * The chosen item whose package is not yet downloaded; null when the choice needs no download,
     * so the callbacks then change no item's state.
     */
    private var selectedItem: PropsModel? = null

    override fun onStateChanged(propsId: Int) {
        // Registered with addDisposable so that disposeAll can cancel the load.
        addDisposable(
            PropsManager.loadProps(2)
                .map(Function<List<PropsDbModel>, MutableList<PropsModel>> { propsDBModelList: List<PropsDbModel> ->
                    val arrayList: MutableList<PropsModel> = ArrayList()
                    // 添加空项
                    arrayList.add(
                        PropsModel(
                            0,
                            null,
                            ResourceUtils.getString(R.string.baserecord_record_props_normal),
                            2,
                            propsId == 0
                        )
                    )
                    // Each database row becomes a model in state 2 if its package is downloaded,
                    // else 0; this list never starts with an item in state 1.
                    for (dbProp in propsDBModelList) {
                        arrayList.add(
                            PropsModel(
                                dbProp.propsId.toInt(),
                                dbProp.iconUrl, dbProp.name,
                                if (PropsManager.isDownloaded(dbProp))
                                    2
                                else
                                    0,
                                propsId == dbProp.propsId.toInt()
                            )
                        )
                    }
                    // Because the empty item is added first, index 0 always holds id 0.
                    arrayList
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { propsModels ->
                        var index = -1
                        // Finds the first model whose id matches; for example, propsId 0 gives
                        // index 0 because of the empty item.
                        for ((i, propsModel) in propsModels.withIndex()) {
                            if (propsModel.id == propsId) {
                                index = i
                                break
                            }
                        }
                        // When no id matches, the list is shown with no position.
                        if (index >= 0) {
                            view?.showPropsList(propsModels, index)
                        } else {
                            view?.showPropsList(propsModels)
                        }
                    },
                    { throwable -> view?.showError(throwable) }
                )
        )
    }

    override fun onListChanged(list: List<PropsModel>, propsId: Int) {
        propModes = list
        // 重置
        for (model in propModes!!) {
            // Only the matching item is selected; every other item is deselected below.
            if (model.id == propsId) {
                model.isSelected = true

                // The check is by id, so it holds even when the model's own state is stale.
                if (PropsManager.isDownloadedById(propsId.toLong())) {
                    model.downloadState = 2
                    // 不用下载直接替换
                    selectedItem = null
                } else {
                    // The item is marked as downloading and kept in selectedItem, so the callbacks
                    // can finish or undo that state.
                    model.downloadState = 1
                    // 选中并未下载
                    selectedItem = model
                }
            } else {
                // 取消下载状态
                if (model.downloadState == 1) {
                    // An earlier choice that is still downloading is passed to
                    // PropsManager.download with a null callback before its state is reset to 0.
                    if (model.isSelected) {
                        PropsManager.download(model.id.toLong(), null)
                    }
                    // 还原点击状态
                    model.downloadState = 0
                }
                model.isSelected = false
            }
            // This runs after both branches, so the empty item always ends in state 2, even when
            // it is selected and set to 1 above.
            if (model.id == 0) {
                model.downloadState = 2
            }
        }
        propModes?.apply {
            view?.showPropsList(this)
        }

        // For example, an undownloaded propsId 5 starts a download; propsId 0 reports
        // showMessage(0, null); a downloaded id loads its row and passes pkgLocalUrl.
        if (selectedItem != null && propsId != 0) {
            PropsManager.download(propsId.toLong(), this)
        } else if (propsId == 0) {
            view?.showMessage(propsId, null)
        } else {
            // 已经下载
            addDisposable(
                PropsManager.loadDbProps(propsId.toLong())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { propsDBModel -> view?.showMessage(propsDBModel.propsId.toInt(), propsDBModel.pkgLocalUrl) },
                        { throwable ->
                            ErrorLogger.accept(throwable)
                            // The error is logged through ErrorLogger first and then shown.
                            view?.showError(throwable)
                        }
                    )
            )
        }
    }

    override fun onSuccess(id: Long, msg: String?) {
        AppLog.debug("onDownloadSuccess:::" + Thread.currentThread().id)
        // Posting to the main handler puts the list and view updates on the main thread, where the
        // Rx results are observed too.
        mainHandler.post {
            // The update runs only when the view is a RecordCallback.
            if (view is RecordCallback) {
                selectedItem?.apply {
                    this.downloadState = 2
                }

                propModes?.apply {
                    view?.showPropsList(this)
                }

                // msg fills the same showMessage slot that the loaded path fills with pkgLocalUrl.
                view?.showMessage(id.toInt(), msg)
            }
        }
    }

    /**
     * Resets the chosen item to 0, redraws the list and wraps errorMsg in an Exception for the
     * view.
     */
    override fun onError(id: Long, errorMsg: String) {
        mainHandler.post {
            if (view is RecordCallback) {
                selectedItem?.apply {
                    this.downloadState = 0
                }
                propModes?.apply {
                    view?.showPropsList(this)
                }
                view?.showError(Exception(errorMsg))
            }
        }
    }

    /**
     * Progress is only logged; the view is not told.
     */
    override fun onProgress(id: Long, progress: Float) {
        AppLog.debug("download props pkg progress::: $id<--->$progress")
    }

    /**
     * Handled like onError, with a message that contains the id.
     */
    override fun onTimeout(id: Long) {
        mainHandler.post {
            if (view is RecordCallback) {
                selectedItem?.apply {
                    this.downloadState = 0
                }
                propModes?.apply {
                    view?.showPropsList(this)
                }
                view?.showError(Exception("download $id time out!!!"))
            }
        }
    }

    override fun disposeAll() {
        // The listener is removed before the parent disposes its subscriptions.
        PropsManager.removeListener(this)
        super.disposeAll()
    }

    /**
     * Logs a fixed message and ignores the throwable's content.
     */
    private object ErrorLogger: Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            logError(throwable)
        }

        private fun logError(throwable: Throwable) {
            AppLog.error("getPropsDBModelById failed!!!")
        }
    }
    companion object {
        /**
         * Shared by all instances through the companion object and bound to the main looper.
         */
        private val mainHandler: Handler = Handler(Looper.getMainLooper())
    }
}
