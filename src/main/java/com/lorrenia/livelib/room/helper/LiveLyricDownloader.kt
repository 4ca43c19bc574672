/*
 * Gets lyrics for a song in two phases. First it requests the song's record from ApiRepository by
 * id, then it passes the returned lyric_url to a LyricDownloader keyed by that song id.
 * isRequesting covers the API phase and the downloader's current key covers the download phase;
 * isLoadingLyric combines them. downloadLyric skips the API phase when a URL is already known.
 * cancelRequests disposes the API subscription and cancels and resets the downloader.
 */
package com.lorrenia.livelib.room.helper

import com.quasato.app.model.GetUserSongResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.livelib.R
import com.lorrenia.log.AppLogger
import com.lorrenia.quasato.general.bean.SMMediaBean
import com.lorrenia.quasato.general.bean.SongBean
import com.lorrenia.quasato.general.recorder.LyricDownloader
import com.lorrenia.quasato.online.network.ApiRepository
import io.reactivex.disposables.Disposable

internal class LiveLyricDownloader {
    private val logTag = "LiveSongLyricDownloader"
    private var lyricDownloader: LyricDownloader? = LyricDownloader()
    private var isRequesting = false
    private var requestDisposable: Disposable? = null

    fun fetchLyricBySong(songId: String, lyricDownloadListener: LyricDownloader.LyricCallback) {
        // Set before subscribing and cleared by onSuccess, showError, onDestroy2 and
        // cancelRequests; onFinish leaves it unchanged.
        isRequesting = true
        val song = SongBean().apply {
            id = songId
        }
        val mediaBean = SMMediaBean()
        mediaBean.setMediaType("audio").setSong(song)

        val observer = object : ApiObserver<GetUserSongResponse>() {

            override fun onSuccess(model: GetUserSongResponse) {
                isRequesting = false
                // The song id becomes the downloader key, which isLoadingLyric later checks
                // through isCurrentKey.
                lyricDownloader?.loadLyric(model.lyric_url, songId, lyricDownloadListener)
            }

            override fun showError(code: Int, message: String) {
                isRequesting = false
                lyricDownloadListener.onError(code, message)
            }

            override fun onFinish() {

            }

            override fun onDestroy2() {
                isRequesting = false
                // onDestroy2 is reported to the callback as error code -1 with the network-timeout
                // string.
                lyricDownloadListener.onError(-1, ResourceUtils.getString3(R.string.net_work_timeout))
            }

        }

        ApiRepository.getUserSongs(
                mediaBean.songId,
                5,
                mediaBean.media_type,
                "",
                1)
                .subscribe(observer)

        // Kept so cancelRequests can dispose the request; a later fetch replaces it.
        requestDisposable = observer.disposable
    }

    fun isLoadingLyric(songId: String): Boolean {
        // A null downloader counts as not downloading.
        val isDownloading = lyricDownloader?.isCurrentKey(songId) ?: false
        AppLogger.debug(logTag, "isLoadingLyricForSong songId: $songId, isLoading: $isRequesting, isDownloading: $isDownloading")
        // isRequesting is not tied to a song, so any songId reports loading while an API request
        // is pending.
        return isRequesting || isDownloading
    }

    fun downloadLyric(lyricUrl: String?, songId: String, lyricDownloadListener: LyricDownloader.LyricCallback) {
        lyricDownloader?.loadLyric(lyricUrl, songId, lyricDownloadListener)
    }

    fun cancelRequests() {
        isRequesting = false
        requestDisposable?.dispose()
        lyricDownloader?.cancel()
        lyricDownloader?.reset()
    }
}
