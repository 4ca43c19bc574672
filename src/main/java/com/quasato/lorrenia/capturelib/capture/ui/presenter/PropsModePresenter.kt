/*
 * Presenter for the props list that loads category lists and handles a selection by downloading or
 * loading the chosen package. updatePropsList marks the selected model, keeps the list and the
 * pending selection in propList and selectedProp, and then either starts a download with this
 * presenter as callback or reports the package right away. Download callbacks post to the main
 * looper, update the pending model and show the list again. disposeAll unregisters this callback
 * from PropsManager before the base disposal.
 */
package com.quasato.lorrenia.capturelib.capture.ui.presenter

import android.os.Handler
import android.os.Looper
import com.quasato.lorrenia.capturelib.capture.CaptureControlPresenter
import com.quasato.lorrenia.capturelib.capture.PropsListView
import com.quasato.lorrenia.capturelib.capture.ui.adapter2.PropsAdapter
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.quasato.general.props.PropsDownloader
import com.lorrenia.quasato.general.props.PropsManager
import io.reactivex.android.schedulers.AndroidSchedulers

class PropsModePresenter : CaptureControlPresenter(), PropsDownloader.DownloadCallback {
    private var propList: List<PropsAdapter.PropsModel>? = null
    private var selectedProp: PropsAdapter.PropsModel? = null

    companion object {
        /**
         * A single main-looper handler shared by all instances, used to move download callbacks
         * onto the UI thread.
         */
        private val mainHandler = Handler(Looper.getMainLooper())
    }

    override fun disposeAll() {
        PropsManager.removeListener(this)
        super.disposeAll()
    }

    override fun updatePropsList(data: List<PropsAdapter.PropsModel>, selectedId: Int) {
        // apply works on the passed list itself, so its models change in place and propList refers
        // to that same list.
        propList = data.apply {
            forEach {
                if (it.id == selectedId) {
                    it.isSelected = true
                    // A selected prop already on disk gets state 2 and clears the pending
                    // selection; otherwise it gets state 1 and becomes selectedProp, which the
                    // download callbacks update.
                    if (PropsManager.isDownloadedById(selectedId.toLong())) {
                        it.downloadState = 2
                        selectedProp = null
                    } else {
                        it.downloadState = 1
                        selectedProp = it
                    }
                } else {
                    // A non-selected model in state 1 is reset to 0; if it was still flagged as
                    // selected, PropsManager.download is called for it again with no callback.
                    if (it.downloadState == 1) {
                        if (it.isSelected) PropsManager.download(it.id.toLong(), null)
                        it.downloadState = 0
                    }
                    it.isSelected = false
                }
                if (it.id == 0) {
                    it.downloadState = 2
                }
            }
        }
        propList?.let {
            view?.showPropsList(it)
        }
        // Example: selecting id 7 when it is not downloaded starts download(7, this); id 0 reports
        // showError(0, null); a downloaded id loads its database record and passes that record's
        // id and local path to showError.
        if (selectedProp != null && selectedId != 0) {
            PropsManager.download(selectedId.toLong(), this)
        } else if (selectedId == 0) {
            view?.showError(0, null)
        } else {
            addDisposable(PropsManager.loadDbProps(selectedId.toLong())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ view?.showError(it.propsId.toInt(), it.pkgLocalUrl) }, ErrorLogger))
        }
    }

    override fun loadProps(selectedId: Int, category: Int) {
        val disposable = PropsManager.loadProps(category)
                .map(PropListMapper(selectedId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ propModeList ->
                    val newSelectedIndex = propModeList.indexOfFirst { it.id == selectedId }
                    // The mapper puts the normal entry first, so selectedId 0 gives index 0; an id
                    // that is not in the list shows the list with no selected index.
                    if (newSelectedIndex >= 0) {
                        view?.showPropsList(propModeList, newSelectedIndex)
                    } else {
                        view?.showPropsList(propModeList)
                    }
                }, { view?.onLoadFailed(it) })
        addDisposable(disposable)
    }

    override fun onSuccess(propsId: Long, path: String?) {
        AppLog.debug("onDownloadSuccess:::${Thread.currentThread().id}")
        mainHandler.post {
            // Only a PropsListView receives these updates, and the list is shown again so that the
            // new state of selectedProp appears.
            if (view is PropsListView) {
                selectedProp?.apply { downloadState = 2 }
                propList?.apply { view?.showPropsList(this) }
                view?.showError(propsId.toInt(), path)
            }
        }
    }

    override fun onError(propsId: Long, errorMsg: String) {
        mainHandler.post {
            if (view is PropsListView) {
                selectedProp?.apply { downloadState = 0 }
                propList?.apply { view?.showPropsList(this) }
                view?.onLoadFailed(Exception(errorMsg))
            }
        }
    }

    override fun onProgress(propsId: Long, progress: Float) {
        AppLog.debug("download props pkg progress::: $propsId<--->$progress")
    }

    override fun onTimeout(propsId: Long) {
        mainHandler.post {
            if (view is PropsListView) {
                selectedProp?.apply { downloadState = 0 }
                propList?.apply { view?.showPropsList(this) }
                view?.onLoadFailed(Exception("download $propsId time out!!!"))
            }
        }
    }
}
