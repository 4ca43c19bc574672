/*
 * Presenter that links a BgmDownloadView to PropsManager downloads. It registers itself as the
 * download callback and turns each outcome into a view call.
 */
package com.quasato.lorrenia.capturelib.capture.ui

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.quasato.general.database.props.PropsDbModel
import com.lorrenia.quasato.general.props.PropsDownloader
import com.lorrenia.quasato.general.props.PropsManager

class BgmDownloadPresenter : BasePresenter<BgmDownloadView>(), PropsDownloader.DownloadCallback {
    override fun getViewClass(): Class<*> {
        return BgmDownloadView::class.java
    }

    fun downloadBgm(model: PropsDbModel) {
        PropsManager.download(model.propsId, this)
    }

    /**
     * Only asks PropsManager.isDownloaded and registers nothing.
     */
    fun addDisposable(model: PropsDbModel): Boolean {
        //已经下载好了
        return PropsManager.isDownloaded(model)
    }

    fun cancelDownload() {
        PropsManager.removeListener(this)
    }

    override fun onSuccess(propsId: Long, filePath: String?) {
        view?.onDownloadSuccess(filePath)
    }

    /**
     * Errors and timeouts map to the same failure call, and the error message is dropped.
     */
    override fun onError(propsId: Long, errorMessage: String) {
        view?.onDownloadFailed()
    }

    override fun onProgress(propsId: Long, progress: Float) {
        // Converts the fraction to a truncated percent, so 0.426 becomes 42.
        view?.onDownloadProgress((progress * 100).toInt()) // 百分比
    }

    override fun onTimeout(propsId: Long) {
        view?.onDownloadFailed()
    }
}
