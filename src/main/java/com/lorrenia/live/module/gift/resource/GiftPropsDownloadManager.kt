/*
 * Preloads gift prop resources without a cached-list shortcut or delay. preloadRemaining fetches
 * the props list, and PropsInfoSubscriber stores it in GiftManager.props and notifies the
 * listener. startDownloads then queues one forced download per prop as a single group, and the
 * group's end reaches the listener as onDownloadFinished. Each successful response replaces
 * mGiftPropsList and downloadTask.
 */
package com.lorrenia.live.module.gift.resource

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.live.GiftManager
import com.lorrenia.live.download.DownloadManager
import com.lorrenia.live.download.DownloadQueue
import com.lorrenia.live.model.GiftPropsInfo
import com.lorrenia.live.model.response.GiftPropsInfoResponse
import com.lorrenia.live.network.HttpClient
import io.reactivex.schedulers.Schedulers

/**
 * @description: 预加载礼物资源包
 */
object GiftPropsDownloadManager {

    private var downloadTask: DownloadQueue? = null
    /**
     * While this is true, startDownloads returns before building any task.
     */
    @Volatile
    private var paused = false
    private var mGiftPropsList: ArrayList<GiftPropsInfo>? = null
    private var listener:DownloadListener? = null

    /**
     * The cast needs an ArrayList at runtime and throws ClassCastException otherwise; an empty
     * list is stored without downloading.
     */
    private fun storePropsAndDownload(propsList: List<GiftPropsInfo>) {
        LogUtils.d("GiftDownload", "礼物资源包数量：${propsList.size}")
        this.mGiftPropsList = propsList as ArrayList<GiftPropsInfo>
        if (propsList.isNotEmpty()) {
            startDownloads()
        }
    }

    private fun startDownloads() {
        val propsList = this.mGiftPropsList
        if (propsList != null && propsList.isNotEmpty()) {
            if (paused) {
                LogUtils.w("GiftBaggageDownloadManager", "gift download manager is pause")
                return
            }
            val list = mutableListOf<BaseDownloadTask>()
            for (i in propsList.indices) {
                val giftData = propsList[i]
                // Every prop gets a task that writes to its localFilePath and downloads again even
                // when the file is already there.
                val task = FileDownloader.getImpl().create(giftData.downloadUrl)
                    .setTag(giftData)
                    .setPath(giftData.localFilePath)
                    .setForceReDownload(true)

                list.add(task)
            }
            downloadTask =
                    DownloadManager.getInstance().createTaskGroup(list, downloadCallback)
        }
    }

    /**
     * Runs the base class handling first, then tells the current listener, if there is one, that
     * the group is over.
     */
    private val downloadCallback = object : com.lorrenia.live.download.DownloadListener() {

        override fun onDownloadTaskOver() {
            super.onDownloadTaskOver()
            listener?.onDownloadFinished()
        }
    }

    fun setListener(listener: DownloadListener?) {
        this.listener = listener
    }

    /**
     * Fetches on the io scheduler, and PropsInfoSubscriber handles the response.
     */
    fun preloadRemaining() {
        LogUtils.w("GiftBaggageDownloadManager", "preloaded Gift Remaining")
        val subscriber = PropsInfoSubscriber()
        HttpClient.API
            .getPropsInfo()
            .subscribeOn(Schedulers.io())
            .subscribe(subscriber)
    }

    class PropsInfoSubscriber : ApiObserver<GiftPropsInfoResponse>() {

        override fun onSuccess(response: GiftPropsInfoResponse) {
            onPropsResponse(response)
        }

        /**
         * A null props_infos changes nothing; otherwise GiftManager.props is set and onDataReady
         * fires before downloads are queued.
         */
        fun onPropsResponse(response: GiftPropsInfoResponse) {
            val props = response.props_infos
            if(props != null) {
                GiftManager.props = props
                listener?.onDataReady()
                storePropsAndDownload(props)
            }
        }

        /**
         * Network and API errors are only logged, with no retry.
         */
        override fun onNetError() {
            LogUtils.w("GiftBaggageDownloadManager", "preloaded gift props list onNetError")
        }

        override fun onFinish() {
        }

        override fun showError(code: Int, message: String) {
            LogUtils.w("GiftBaggageDownloadManager", "preloaded gift props list onApiError: $code")
        }

    }

    interface DownloadListener {

        fun onDataReady()

        fun onDownloadFinished()

    }
}
