/*
 * Relays one shared props download to any number of registered listeners. downloadProp registers
 * the caller, then starts PropsManager.download with this object as the callback, unless that id
 * is already in flight. Success, error and timeout reset lastDownloadId and forward to every
 * listener, while progress only forwards. clearDownloads drops all listeners and cancels any
 * pending download.
 */
package com.lorrenia.livelib.props

import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.livelib.bean.LivePkAnchorSticker
import com.lorrenia.quasato.general.database.props.PropsDao
import com.lorrenia.quasato.general.database.props.PropsDbModel
import com.lorrenia.quasato.general.props.PropsDownloader
import com.lorrenia.quasato.general.props.PropsManager
import com.lorrenia.quasato.general.props.model.Props

object LivePkPropsHelper : PropsDownloader.DownloadCallback {
    /**
     * 0 means nothing is in flight; only one id is tracked, so requesting a different id
     * overwrites it.
     */
    private var lastDownloadId = 0L

    private val downloadListeners by lazy { arrayListOf<PropsDownloader.DownloadCallback>() }

    /**
     * Caches the sticker as Props, then reads it back by propsId; the result is null if the lookup
     * finds no row.
     */
    fun getStickerProps(sticker: LivePkAnchorSticker): PropsDbModel? {
        val props = Props(sticker.propsId, sticker.name, sticker.iconUrl, sticker.pkgUrl)
        PropsDao.cacheProps(props)
        val item = PropsDao.findByPropsId(props.propsId)
        return item?.let { return it }
    }

    fun downloadProp(id: Long, downloadListener: PropsDownloader.DownloadCallback?) {
        LogUtils.warn("LivePkPropsHelper", "downloadProp id:$id")
        if (null != downloadListener) {
            // The check is by identity, so registering the same listener object twice leaves a
            // single entry.
            val isExist = downloadListeners.any { downloadListener === it }
            if (!isExist) {
                downloadListeners.add(downloadListener)
            }
        }
        // A repeated request for the id in flight only registers the listener; two calls with id 5
        // start one download.
        if (lastDownloadId == id) return
        lastDownloadId = id
        PropsManager.download(id, this)
    }

    override fun onSuccess(id: Long, filePath: String?) {
        LogUtils.warn("LivePkPropsHelper", "onDownloadSuccess id:$id filePath:$filePath")
        // Cleared on every final callback so a later request for the same id starts a new download.
        lastDownloadId = 0L
        downloadListeners.forEach {
            it.onSuccess(id, filePath)
        }
    }

    override fun onError(id: Long, errorMsg: String) {
        LogUtils.warn("LivePkPropsHelper", "onDownloadError id:$id errorMsg:$errorMsg")
        lastDownloadId = 0L
        downloadListeners.forEach {
            it.onError(id, errorMsg)
        }
    }

    /**
     * Progress is not a final callback, so lastDownloadId stays set.
     */
    override fun onProgress(id: Long, progress: Float) {
        LogUtils.warn("LivePkPropsHelper", "onDownloadProgress id:$id progress:$progress")
        downloadListeners.forEach {
            it.onProgress(id, progress)
        }
    }

    override fun onTimeout(id: Long) {
        LogUtils.warn("LivePkPropsHelper", "onDownloadTimeout id:$id")
        lastDownloadId = 0L
        downloadListeners.forEach {
            it.onTimeout(id)
        }
    }

    fun removeDownloadListener(downloadListener: PropsDownloader.DownloadCallback) {
        downloadListeners.remove(downloadListener)
    }

    fun clearDownloads() {
        downloadListeners.clear()
        // The cancel is skipped when nothing is in flight.
        if (0L != lastDownloadId) {
            PropsManager.cancelDownload(lastDownloadId, this)
            lastDownloadId = 0
        }
    }
}
