/*
 * Preloads gift box resource packs. It uses the box list cached in GiftManager or, if there is
 * none, fetches it from the API after 500 ms, then queues one file download per box as a single
 * task group. BoxListSubscriber updates GiftManager and calls onDataReady before downloads start,
 * and the group's end reaches the listener as onDownloadFinished.
 */
package com.lorrenia.live.module.gift.resource

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.live.GiftManager
import com.lorrenia.live.download.DownloadManager
import com.lorrenia.live.download.DownloadQueue
import com.lorrenia.live.model.GiftBoxInfo
import com.lorrenia.live.model.GiftBoxListResponse
import com.lorrenia.live.network.HttpClient
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * @description: 预加载礼物资源包
 */
object GiftBoxDownloadManager {
    /**
     * Queue from the latest createTaskGroup call; each new list overwrites it.
     */
    private var downloadTask: DownloadQueue? = null
    /**
     * While this is true, startDownloads queues nothing; each call to loadBoxList clears it.
     */
    @Volatile
    private var paused = false
    private var mBoxList: ArrayList<GiftBoxInfo>? = null
    private var listener: DownloadListener? = null

    fun loadBoxList() {
        paused = false
        if (GiftManager.giftBoxes != null) {
            storeBoxListAndDownload(GiftManager.giftBoxes)
            LogUtils.d("GiftDownload", "Json数据初始不为空")
        } else {
            // With no cached list, DelayedPreloadObserver gets the single timer tick after 500 ms
            // and calls requestBoxList.
            Observable.timer(500L, TimeUnit.MILLISECONDS).subscribe(DelayedPreloadObserver())
        }
    }

    /**
     * The cast needs an ArrayList at runtime and throws ClassCastException otherwise; an empty
     * list is stored but starts no downloads.
     */
    private fun storeBoxListAndDownload(boxList: List<GiftBoxInfo>) {
        LogUtils.d("GiftDownload", "礼物资源包数量：${boxList.size}")
        this.mBoxList = boxList as ArrayList<GiftBoxInfo>
        if (boxList.isNotEmpty()) {
            startDownloads()
        }
    }

    private fun startDownloads() {
        val boxList = this.mBoxList
        if (boxList != null && boxList.isNotEmpty()) {
            if (paused) {
                LogUtils.w("GiftBoxDownloadManager", "gift download manager is pause")
                return
            }
            val list = mutableListOf<BaseDownloadTask>()
            for (i in boxList.indices) {
                val giftData = boxList[i]
                // Each task carries its box as tag and writes to the box's local path; force
                // re-download fetches the file again even if it already exists.
                val task = FileDownloader.getImpl().create(giftData.getDownloadUrl())
                        .setTag(giftData)
                        .setPath(giftData.getLocalFilePath())
                        .setForceReDownload(true)

                list.add(task)
            }
            downloadTask =
                    DownloadManager.getInstance().createTaskGroup(list, downloadCallback)
        }
    }

    private val downloadCallback = object : com.lorrenia.live.download.DownloadListener() {

        override fun onDownloadTaskOver() {
            super.onDownloadTaskOver()
            listener?.onDownloadFinished()
        }
    }

    /**
     * Only one listener is kept; a new call replaces it, and null removes it.
     */
    fun setListener(listener: DownloadListener?) {
        this.listener = listener
    }

    fun requestBoxList() {
        LogUtils.w("GiftBoxDownloadManager", "preloaded Gift Remaining")
        val subscriber = BoxListSubscriber()
        HttpClient.API
                .getGiftBoxInfo()
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber)
    }

    class BoxListSubscriber : ApiObserver<GiftBoxListResponse>() {

        override fun onSuccess(response: GiftBoxListResponse) {
            onBoxListResponse(response)
        }

        /**
         * baseUrl is saved even when boxList is null. With a list, it is cached, onDataReady
         * fires, then downloads are queued, so the listener sees the data before any file is
         * requested.
         */
        fun onBoxListResponse(response: GiftBoxListResponse) {
            GiftManager.defaultSource = response.baseUrl
            val boxList = response.boxList
            if (boxList != null) {
                GiftManager.giftBoxes = boxList
                listener?.onDataReady()
                storeBoxListAndDownload(boxList)
            }
        }

        /**
         * Failures are only logged, and nothing retries the request.
         */
        override fun onNetError() {
            LogUtils.w("GiftBoxDownloadManager", "preloaded gift box list onNetError")
        }

        override fun onFinish() {
        }

        override fun showError(code: Int, message: String) {
            LogUtils.w("GiftBoxDownloadManager", "preloaded gift box list onApiError: $code")
        }

    }

    interface DownloadListener {

        fun onDataReady()

        fun onDownloadFinished()

    }

    class DelayedPreloadObserver : Observer<Long> {
        override fun onNext(t: Long) {
            requestBoxList()
        }

        override fun onError(e: Throwable) {
        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onComplete() {
        }

    }
}
