/*
 * Turns a group-template selection into a local template package for the view. When the bean has
 * no file URL, the detail is fetched through the capture API with a write-through cache and then
 * passed to the same download step; otherwise the download starts at once. The download step
 * rejects beans with no version or whose version fails the device-score check, then sends
 * progress, the local path or a failure status to the view. onClear cancels all downloads and
 * resets the view, and it also runs after a timeout.
 */
package com.quasato.lorrenia.capturelib.capture.ui.presenter

import com.quasato.lorrenia.capturelib.capture.ui.BaseGroupTplPresenter
import com.quasato.lorrenia.capturelib.group.bean.GroupDownloadBean
import com.quasato.lorrenia.capturelib.group.utils.TemplateDownloader
import com.quasato.lorrenia.capturelib.group.utils.meetsDeviceScore
import com.quasato.lorrenia.capturelib.network.CaptureApiHolder
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.general.bean.tweet.GroupTplBean

class GroupTplPresenter : BaseGroupTplPresenter() {

    /**
     * Created on the first download or the first onClear, then shared by every later download.
     */
    private val groupTemplateDownloader by lazy { TemplateDownloader() }

    override fun onGroupTplSelected(tplId: Long, bean: GroupTplBean?) {
        // A null bean also counts as having no URL, so it goes to the detail fetch.
        if (bean?.tplFileLUrl.isNullOrEmpty()) {
            // need download bean
            fetchTemplateDetail(tplId)
        } else {
            // Non-null here, because a null bean would have taken the first branch.
            downloadTemplateFiles(bean!!)
        }
    }

    private fun fetchTemplateDetail(tplId: Long) {
        CaptureApiHolder.captureApi.getGroupTemplateDetail(tplId.toString())
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(object : ApiObserver<GroupDownloadBean>() {
                    override fun showError(code: Int, msg: String?) {
                        // Server error codes go straight to the view as the status.
                        view?.showStatus(code)
                    }

                    override fun onSuccess(model: GroupDownloadBean) {
                        val tplBean = model.tplBean
                        if (tplBean != null && !tplBean.tplFileLUrl.isNullOrEmpty()) {
                            downloadTemplateFiles(tplBean)
                        } else {
                            view?.showStatus(0)
                        }
                    }

                    override fun onFinish() {

                    }


                    override fun onNetError() {
                        view?.showStatus(0)
                    }
                })
    }

    private fun downloadTemplateFiles(bean: GroupTplBean) {
        // Status 2 is shown for a missing version and for a version that fails meetsDeviceScore;
        // status 0 covers a missing detail URL, network errors, download errors and timeouts.
        if (bean.tplVersion.isNullOrEmpty()) {
            view?.showStatus(2)
            return
        }
        bean.tplVersion?.let {
            if (!meetsDeviceScore(it)) {
                view?.showStatus(2)
                return
            }
        }


        groupTemplateDownloader.downloadTemplate(
                bean.tplId,
                bean.tplFileLUrl,
                bean.tplVersion ?: "",
                object : TemplateDownloader.DownloadCallback {
                    override fun onSuccess(templateId: Long, pkgLocalUrl: String?) {
                        view?.showTemplate(pkgLocalUrl, bean)
                    }

                    override fun onError(templateId: Long, errorMsg: String) {
                        MainThreadUtils.getMainHandler().post {
                            view?.showStatus(0)
                        }
                    }

                    override fun onProgress(templateId: Long, progress: Float) {
                        // Converts the fraction to a truncated percentage, so a progress of 0.456
                        // gives 45.
                        view?.showProgress((progress * 100).toInt())
                    }

                    override fun onTimeout(templateId: Long) {
                        // post only queues the status, so the onClear below resets the view before
                        // this status reaches it.
                        MainThreadUtils.getMainHandler().post {
                            view?.showStatus(0)
                        }
                        this@GroupTplPresenter.onClear()
                    }
                })
    }

    override fun onClear() {
        groupTemplateDownloader.cancelAll()
        view?.resetView()
    }
}
