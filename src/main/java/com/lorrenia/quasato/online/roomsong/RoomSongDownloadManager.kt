/*
 * Fetches a user's song description from the API, hands it to a SongDownloader, then validates and
 * post-processes the downloaded audio on a new thread before passing the song to one
 * DownloadListener. download() builds a fresh SMMediaBean and subscribes to the request. The
 * request's success callback stores the response and starts the file download, and that download's
 * completion runs checkDataValidityRunnable. cancel() sets a flag and stops both the downloader
 * and the pending request, while an identity check on the bean drops results from a superseded
 * download. Failures at each stage reach the listener with a code and are also reported through
 * reportEvent.
 */
package com.lorrenia.quasato.online.roomsong

import com.quasato.app.model.GetUserSongResponse
import com.lorrenia.framework.App
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.NetworkUtil
import com.lorrenia.quasato.general.bean.SMMediaBean
import com.lorrenia.quasato.general.bean.SongBean
import com.lorrenia.quasato.general.latency.LatencyRepository
import com.lorrenia.quasato.general.recorder.SongDownloader
import com.lorrenia.quasato.online.network.ApiRepository
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.utils.AudioConfig

import io.reactivex.disposables.CompositeDisposable

class RoomSongDownloadManager {
    private val tag = "RoomSongDownloadManager"
    /**
     * Local failure codes passed to DownloadListener.onError; request failures instead forward
     * whatever errorCode showError receives.
     */
    private val ERROR_UNKNOWN = -1
    private val ERROR_DOWNLOAD_FAILED = -2
    private val ERROR_NETWORK = -3
    private val ERROR_PREPARE_FAILED = -4
    private val ERROR_TIMEOUT = -5
    /**
     * Volatile because the validation thread reads it while download() may replace it on another
     * thread; a new instance per download lets a finished validation tell whether it still belongs
     * to the current request.
     */
    @Volatile
    private var mMediaBean: SMMediaBean? = null
    private var songResponse: GetUserSongResponse? = null
    private var listener: DownloadListener? = null
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Built on first access, so calling cancel() before any download still creates the
     * SongDownloader.
     */
    private val downloaderLazy = lazy {
        createDownloader()
    }

    /**
     * Only a validator result of 0 counts as success; it then sets the recommended bit rate and
     * copies the decoded and resampled instrumental and vocal paths into the response before
     * notifying.
     */
    private val checkDataValidityRunnable = Runnable {
        songResponse?.let { song ->
            val media = mMediaBean
            val validator = SongDataValidator()
            when (val result = validator.validateSongData(song)) {
                0 -> {
                    LogUtils.debug(tag, "$tag checkDataValidityRunnable setAudioBitRate:${song.recommend_bit_rate}")
                    AudioConfig.setAudioBitRate(song.recommend_bit_rate)
                    val response = validator.mProcessResponse
                    song.decodedInstrumentalPath = response.decodedInstrumentalPath
                    song.resampledInstrumentalPath = response.dstResampledInstrumentalPath
                    song.decodedVocalPath = response.decodedGuidPath
                    song.resampledVocalPath = response.dstResampledGuidePath

                    if (!cancelled && mMediaBean === media) {
                        listener?.onSuccess(song)
                    }
                }
                else -> {
                    listener?.onError(ERROR_PREPARE_FAILED, "")
                    reportEvent("104003003", result.toString())
                }
            }
        } ?: run {
            listener?.onError(ERROR_PREPARE_FAILED, "")
        }
    }
    @Volatile
    private var cancelled = false

    fun setListener(listener: DownloadListener?) {
        this.listener = listener
    }

    /**
     * Clearing the disposables disposes the pending request while later adds stay live, so a
     * download started after cancel still receives the song response.
     */
    fun cancel() {
        // Read only by the success branch of checkDataValidityRunnable; download() resets it to
        // false.
        cancelled = true
        mSongDataDownloader.cancel()
        if (!disposables.isDisposed) {
            disposables.clear()
        }
    }

    fun download(songBean: SongBean) {
        cancelled = false
        mMediaBean = SMMediaBean()
        mMediaBean!!.setMediaType("audio")
        mMediaBean!!.song = songBean
        LatencyRepository.getInstance().fetchIfPending()
        val observer = object : ApiObserver<GetUserSongResponse>() {
            override fun onFinish() {}
            // Request and network errors are passed on to the listener.
            override fun showError(errorCode: Int, message: String) {
                listener?.onError(errorCode, message)
                reportEvent("104003001", "$errorCode:$message")
            }

            override fun onDestroy2() {
                listener?.onError(ERROR_NETWORK, "")
            }
            override fun onSuccess(respon: GetUserSongResponse) {
                songResponse = respon
                // The response is tagged with the requested song id before the file download
                // starts, so the id travels with it to the listener.
                songResponse!!.songId = mMediaBean!!.songId
                mSongDataDownloader.downloadSong(respon)
            }
        }
        ApiRepository.getUserSongs(mMediaBean!!.songId, 3, mMediaBean!!.media_type, "", 1).subscribe(observer)
        // Tracked so cancel() can dispose the request.
        disposables.add(observer.disposable)
    }

    private val mSongDataDownloader: SongDownloader
        get() = downloaderLazy.value

    private fun createDownloader(): SongDownloader {
        return SongDownloader(App.INSTANCE, object : SongDownloader.DownloadListener {
            override fun onStart() {
                LogUtils.warn(tag, "onDownloadStart")
            }

            override fun onProgress(progress: Long, total: Long) {
                // Example: 512 of 2048 gives 25. A total of 0 makes the float division infinite or
                // NaN, which toInt() turns into Int.MAX_VALUE or 0.
                val percent = (progress * 100.0f / total).toInt()
                LogUtils.warn(tag, "percent = $percent")
                listener?.onProgress(percent)
            }

            override fun onComplete() {
                LogUtils.warn(tag, "onDownloadSuccess")
                // Validation runs on a new plain thread, so onSuccess and the validation onError
                // reach the listener off the calling thread.
                Thread(checkDataValidityRunnable).start()
            }

            override fun onError5(err: String) {
                LogUtils.warn(tag, "onDownloadError")
                listener?.onError(ERROR_DOWNLOAD_FAILED, "" + err)
                reportEvent("104003002", err)
            }

            override fun onTimeout() {
                listener?.onError(ERROR_TIMEOUT, "download timeout")
                reportEvent("104003002", "onDownloadTimeout")
            }

            override fun onLyricReady() {}
        })
    }

    /**
     * err is the report code and event the detail text; any exception is caught and printed so
     * reporting never interrupts the error path that called it. A missing user id is sent as an
     * empty string.
     */
    private fun reportEvent(err: String, event: String) {
        try {
            val errMap: MutableMap<String, String> = HashMap()
            errMap["user_id"] = UserPreferences.currentUserId ?: ""
            errMap["network"] = NetworkUtil.getNetworkType(App.INSTANCE)
            errMap["message"] = event
            AppRouter.reportErrorWithDetail(err, event, errMap)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Callbacks may come from the request observer, the downloader or the validation thread.
     */
    interface DownloadListener {
        fun onSuccess(song: GetUserSongResponse)
        fun onError(code: Int, message: String)
        fun onProgress(progress: Int)
    }
}
