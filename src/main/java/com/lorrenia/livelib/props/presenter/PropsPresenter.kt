/*
 * Loads the prop list, keeps track of the selected prop and downloads its package when it is not
 * yet stored locally. requestProps builds the row models on the io thread and hands them to the
 * view. showPropsWithSelection then changes those same models in place, keeps them in propList and
 * selectedProp, and either starts a download or reports the selection. Download callbacks can
 * arrive on any thread and are posted to the main looper; there they update selectedProp and
 * redraw propList, so they rely on showPropsWithSelection having run first. disposeAll cancels a
 * selected download that is still in progress before the base disposal.
 */
package com.lorrenia.livelib.props.presenter

import android.os.Handler
import android.os.Looper
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.livelib.R
import com.lorrenia.livelib.props.PropsView
import com.lorrenia.livelib.props.adapter.PropsAdapter
import com.lorrenia.quasato.general.props.PropsDownloader
import com.lorrenia.quasato.general.props.PropsManager
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class PropsPresenter : com.lorrenia.livelib.props.PropsPresenter(), PropsDownloader.DownloadCallback {

    /**
     * The row whose download is pending; it is null when the selected prop was already downloaded.
     */
    private var selectedProp: PropsAdapter.PropModel? = null
    /**
     * The exact list last passed to showPropsWithSelection; selectedProp is one of its elements,
     * so changing it shows up on the next redraw.
     */
    private var propList: List<PropsAdapter.PropModel>? = null

    override fun requestProps(selectedPropsId: Int) {
        addDisposable(PropsManager.loadProps(3).map { propList ->
            val result = ArrayList<PropsAdapter.PropModel>()
            // A synthetic first row with id 0 and no icon is always DOWNLOADED and is selected
            // only when selectedPropsId is 0.
            result.add(PropsAdapter.PropModel(0, null, ResourceUtils.getString(R.string.live_props_dialog_normal),
                PropsAdapter.DOWNLOAD_STATE_DOWNLOADED, selectedPropsId == 0))
            propList.forEach {
                result.add(PropsAdapter.PropModel(it.propsId.toInt(), it.iconUrl, it.name, if (PropsManager.isDownloaded(it)) PropsAdapter.DOWNLOAD_STATE_DOWNLOADED else PropsAdapter.DOWNLOAD_STATE_NONE, selectedPropsId == it.propsId.toInt()))
            }
            return@map result
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ propModeList ->
                val index = propModeList.indexOfFirst { it.id == selectedPropsId }
                if (index >= 0) {
                    view?.showPropsList(propModeList, index)
                } else {
                    view?.showPropsList(propModeList)
                }
            }, { view?.showError(it) }))
    }

    override fun showPropsWithSelection(data: List<PropsAdapter.PropModel>, selectedPropId: Int) {
        propList = data
        // For example, with selectedPropId 5 not yet downloaded, row 5 becomes DOWNLOADING and
        // selectedProp; a previously selected row 3 still DOWNLOADING gets its download cancelled
        // and returns to NONE.
        data.forEach {
            if (it.id == selectedPropId) {
                it.isSelected = true
                if (PropsManager.isDownloadedById(selectedPropId.toLong())) {
                    it.downloadState = PropsAdapter.DOWNLOAD_STATE_DOWNLOADED
                    selectedProp = null
                } else {
                    it.downloadState = PropsAdapter.DOWNLOAD_STATE_DOWNLOADING
                    selectedProp = it
                }
            } else {//非选中
                if (it.downloadState == PropsAdapter.DOWNLOAD_STATE_DOWNLOADING) {
                    // A row that was selected and still downloading is being abandoned here; its
                    // pending download is cancelled in PropsManager before the row goes back to
                    // the not-downloaded state.
                    if(it.isSelected) PropsManager.cancelDownload(it.id.toLong())
                    it.downloadState = PropsAdapter.DOWNLOAD_STATE_NONE
                }
                it.isSelected = false
            }
            // This runs after both branches, so the id-0 row ends up DOWNLOADED even if it was
            // just marked DOWNLOADING.
            if (it.id == 0) it.downloadState = PropsAdapter.DOWNLOAD_STATE_DOWNLOADED
        }
        // The list is drawn before the download starts, so the selected row's spinner is visible
        // at once.
        view?.showPropsList(data)
        // The presenter passes itself as the download callback, so the result arrives in
        // onSuccess, onError or onTimeout.
        if (selectedProp != null && selectedPropId != 0) {
            //需要重新下载道具
            PropsManager.download(selectedPropId.toLong(), this)
        } else {
            if (selectedPropId == 0) {
                // The id-0 row has no package, so the change is reported with a null path.
                view?.onSelectedPropsChanged(0, null)
            } else {
                // For a prop that is already downloaded, its local package path is read from the
                // database on io and reported on the main thread; a failure is only logged.
                addDisposable(PropsManager.loadDbProps(selectedPropId.toLong())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        view?.onSelectedPropsChanged(it.propsId.toInt(), it.pkgLocalUrl)
                    }, { AppLog.error("getPropsDBModelById failed!!!") }))
            }
        }
    }

    companion object {
        /**
         * A single handler on the main looper, shared by every instance, used to move download
         * callbacks to the main thread.
         */
        private val mainHandler = Handler(Looper.getMainLooper())
    }

    override fun onSuccess(propsId: Long, pkgLocalUrl: String?) {
        // The thread id is logged because this callback may not run on the main thread.
        AppLog.debug("onDownloadSuccess:::" + Thread.currentThread().id)
        mainHandler.post {
            // The check fails when view is null, so a detached presenter posts nothing to the
            // screen.
            if (view is PropsView) {
                selectedProp?.downloadState = PropsAdapter.DOWNLOAD_STATE_DOWNLOADED
                propList?.let { view?.showPropsList(it) }
                propList?.forEach {
                    // The change is reported only if the row with this id is still selected, so a
                    // prop whose selection moved away meanwhile does not replace the current one.
                    if (it.isSelected && it.id.toLong() == propsId) {
                        view?.onSelectedPropsChanged(propsId.toInt(), pkgLocalUrl)
                    }
                }
            }

        }
    }

    override fun onError(propsId: Long, errorMsg: String) {
        mainHandler.post {
            if (view is PropsView) {
                // Resetting to NONE brings back the static download icon on that row before the
                // error is shown.
                selectedProp?.downloadState = PropsAdapter.DOWNLOAD_STATE_NONE
                propList?.let { view?.showPropsList(it) }
                view?.showError(Exception(errorMsg))
            }
        }
    }

    override fun disposeAll() {
        //首先取消下载
        propList?.forEach {
            // Only a row that is both selected and still downloading is cancelled, and this
            // happens before super.disposeAll runs.
            if (it.downloadState == PropsAdapter.DOWNLOAD_STATE_DOWNLOADING && it.isSelected) PropsManager.cancelDownload(it.id.toLong(), this)
        }
        super.disposeAll()
    }

    override fun onProgress(propsId: Long, progress: Float) {
        // Progress is only logged; the row keeps its spinner until success, error or timeout.
        AppLog.debug("download props pkg progress::: $propsId<--->$progress")
    }

    override fun onTimeout(propsId: Long) {
        mainHandler.post {
            if (view is PropsView) {
                // A timeout is handled like an error, with a message that carries the prop id.
                selectedProp?.downloadState = PropsAdapter.DOWNLOAD_STATE_NONE
                propList?.let { view?.showPropsList(it) }
                view?.showError(Exception("download $propsId time out!!!"))
            }
        }
    }
}
