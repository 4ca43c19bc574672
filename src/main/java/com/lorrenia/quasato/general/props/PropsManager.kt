/*
 * Loads the props list from the network, optionally through a cache, and stores it in the
 * database. It also downloads and unzips props packages on demand. Each download request gets its
 * own PropsDownloadListener, which scales progress, unzips the finished zip, records the extracted
 * path and relays each event to all registered callbacks.
 */
package com.lorrenia.quasato.general.props

import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.ZipUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.general.database.props.PropsDao
import com.lorrenia.quasato.general.database.props.PropsDbModel
import com.lorrenia.quasato.general.network.ApiProvider
import com.lorrenia.quasato.general.props.PropsDownloader.DownloadCallback
import com.lorrenia.quasato.general.props.model.Props
import com.lorrenia.quasato.general.props.model.PropsList
import com.lorrenia.stvideosdk.core.STVideoSDKEngine
import io.reactivex.Observable
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 道具管理器
 */
object PropsManager {
    /**
     * Shared by every download. Callbacks stay registered until removed, so each one hears about
     * every props id. A callback that removes itself while it hears (a dialog dismissed on success) does not
     * stop the others.
     */
    private val listeners: MutableList<DownloadCallback> = CopyOnWriteArrayList()

    /**
     * Get form net;
     */
    @JvmStatic
    fun loadProps(source: Int, useCache: Boolean = true): Observable<List<PropsDbModel>> {

        // Sources 1 to 4 request types video, recording, live and group, each under its own cache
        // key when useCache is true.
        return (if (source == 1) {
            ApiProvider.api.getProps(1, "video")
                .let {
                    if (useCache) it.compose(RxCache.loadCacheOrNetworkTransformer("api_cache_key_props", object : TypeToken<PropsList>() {

                    }.type)) else it
                }
                .map(PropsListUnwrapperA)
        } else if (source == 2) {
            ApiProvider.api.getProps(1, "recording")
                .let {
                    if (useCache) it.compose(RxCache.loadCacheOrNetworkTransformer("api_cache_key_props_record", object : TypeToken<PropsList>() {

                    }.type)) else it
                }
                .map(PropsListUnwrapperB)
        } else if (source == 3) {
            ApiProvider.api.getProps(1, "live")
                .let {
                    if (useCache) it.compose(RxCache.loadCacheOrNetworkTransformer("api_cache_key_props_live", object : TypeToken<PropsList>() {

                    }.type)) else it
                }
                .map(PropsListUnwrapperC)
        } else if (source == 4) {
            ApiProvider.api.getProps(1, "group")
                    .let {
                        if (useCache) it.compose(RxCache.loadCacheOrNetworkTransformer("api_cache_key_props_group", object : TypeToken<PropsList>() {

                        }.type)) else it
                    }
                    .map(PropsListUnwrapperD)
        } else {
            // Any other source requests video without the cache, whatever useCache says.
            ApiProvider.api.getProps(1, "video")
                    .map(PropsListUnwrapperE)
        })
                .map(PropsDbMapper)
    }

    /** 判断道具版本是否支持 */
    @JvmStatic
    fun isVersionSupported(targetVersion: String?): Boolean {
        var mVersion = 1f
        if (targetVersion != null) {
            // A null or unparseable version counts as 1, so "abc" behaves like "1".
            mVersion = targetVersion.toFloatOrNull() ?: 1f
        }
        // For example, "2.5" passes only when the engine's propsVersion is at least 2.5.
        return mVersion <= STVideoSDKEngine.getInstance().propsVersion
    }

    fun download(props: Props, callback: DownloadCallback?) {
        // The props is written to the database and read back; if no row comes back, the callback
        // is neither registered nor told anything.
        PropsDao.cacheProps(props)
        val dbModel = PropsDao.findByPropsId(props.propsId!!)
        dbModel?.let {
            download(it.propsId, callback)
        }
    }

    fun download(propsId: Long, callback: DownloadCallback?) {
        // Registration is by reference, so the same callback object is added at most once, however
        // many downloads it asks for.
        if (null != callback && listeners.none { it === callback }) {
            listeners.add(callback)
        }
        val dbModel = PropsDao.findByPropsId(propsId)
        // A missing row is reported to every listener, not only to this callback.
        if (dbModel == null) {
            notifyError(propsId, "Can not find this props from db!!!")
            return
        }
        // A package counts as downloaded only when its stored local path exists on disk and
        // isPkgDownloaded is true; otherwise it is fetched again.
        if (isDownloaded(dbModel).not()) {
            downloadDbProps(dbModel, PropsDownloadListener(propsId))
        } else {
            // isDownloaded has just checked that pkgLocalUrl is a non-empty existing path, so !!
            // holds here.
            notifySuccess(propsId, dbModel.pkgLocalUrl!!)
        }
    }

    /** Cancel download specify of callback */
    fun cancelDownload(propsId: Long, callback: DownloadCallback? = null) {
        if (null != callback) {
            listeners.remove(callback)
        }
        // Only the given callback is removed; other listeners stay registered.
        PropsDownloader.cancel(propsId)
    }

    fun removeListener(callback: DownloadCallback?) {
        if (null != callback) {
            listeners.remove(callback)
        }
        // Besides removing the callback, this cancels every running download, not only those this
        // callback asked for.
        PropsDownloader.cancelAll()
    }

    private fun notifyProgress(propsId: Long, progress: Float) {
        listeners.forEach {
            it.onProgress(propsId, progress)
        }
    }

    private fun notifySuccess(propsId: Long, filePath: String) {
        listeners.forEach {
            it.onSuccess(propsId, filePath)
        }
    }

    private fun notifyError(propsId: Long, errorMsg: String) {
        listeners.forEach {
            it.onError(propsId, errorMsg)
        }
    }

    /**
     * Relays the downloader's onTimeout to each listener's onTimeout.
     */
    private fun notifyStart(propsId: Long) {
        listeners.forEach {
            it.onTimeout(propsId)
        }
    }

    fun downloadDbProps(propsDBModel: PropsDbModel, callback: DownloadCallback?) {
        // pkgUrl must be non-null; the given callback, not the listener list, receives the
        // downloader's events.
        PropsDownloader.startDownload(propsDBModel.propsId, propsDBModel.pkgUrl!!, callback)
    }

    fun loadDbProps(propsId: Long): Observable<PropsDbModel> {
        return PropsDao.observeCachedProps(propsId)
    }

    fun isDownloaded(propsDBModel: PropsDbModel): Boolean {
        return isFileExists(propsDBModel.pkgLocalUrl) &&
            propsDBModel.isPkgDownloaded == true
    }

    fun isDownloadedById(propsId: Long): Boolean {
        val dbModel = PropsDao.findByPropsId(propsId)
        return dbModel?.let { isDownloaded(it) } ?: false
    }

    private fun isFileExists(path: String?): Boolean {
        // A null, empty or nonexistent path all count as absent.
        return null != path && path.isNotEmpty() && File(path).exists()
    }

    /**
     * 道具包下载回调
     */
    class PropsDownloadListener(private val propsId: Long) : DownloadCallback {
        override fun onProgress(propsId: Long, progress: Float) {
            // Download takes the first 90%: a reported 0.5 reaches listeners as 0.45, and 1.0 is
            // sent only after unzipping succeeds.
            notifyProgress(propsId, progress * 0.9f)
        }

        override fun onSuccess(propsId: Long, filePath: String?) {
            if (!isFileExists(filePath)) {
                notifyError(propsId, "Can not find download zip file!!!")
                return
            }
            val pkgFile = File(filePath!!)
            val parentDir = pkgFile.parentFile.absolutePath
            // The archive is extracted into a sibling directory named by pkgFile.nameWithoutExtension, under the
            // zip's parent folder.
            val unzipResult = ZipUtils.unzip(pkgFile, File(parentDir, pkgFile.nameWithoutExtension).absolutePath + File.separator)
            // For a zip at dir/123.zip, the files go to dir/123/; a null first value also counts
            // as failure, since only true passes.
            if (unzipResult.first != true) {
                notifyError(propsId, "Unzip pkg file failed!!!")
                return
            }
            AppLog.debug("unzipResultDir: ${unzipResult.second}")
            // The extracted directory path must be non-empty, because it is what gets stored and
            // announced.
            if (null == unzipResult.second ||
                unzipResult.second.isNullOrEmpty()
            ) {
                notifyError(propsId, "Unzip pkg file failed::unzipResultDir is null!!!")
                return
            }
            notifyProgress(propsId, 1f)
            // The path is stored under the id given at construction, while notifications use the
            // id the downloader passes in.
            unzipResult.second?.let { PropsDao.updatePkgLocalUrl(this.propsId, it) }
            // Listeners receive the extracted directory, not the zip path.
            notifySuccess(propsId, unzipResult.second as String)
        }

        override fun onError(propsId: Long, errorMsg: String) {
            notifyError(propsId, errorMsg)
        }

        override fun onTimeout(propsId: Long) {
            notifyStart(propsId)
        }
    }
}
