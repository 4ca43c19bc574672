/*
 * Supplies a tweet detail screen with three streams: a description line naming the background
 * music, the downloaded lyric, and playback progress ticks for lyric sync. startLyricSync first
 * builds the description, which also sets the lyric window and starts the download, then polls the
 * shared player every 500 ms on the main thread. Results go through BehaviorSubjects, so late
 * subscribers get the latest value. onCleared cancels the download and stops polling, while the
 * surface methods hand a texture-backed Surface to the shared player and take it back.
 */
package com.lorrenia.quasato.newdetail.viewmodel

import android.graphics.SurfaceTexture
import android.view.Surface
import androidx.lifecycle.ViewModel
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.recorder.LyricDownloader
import com.lorrenia.quasato.general.recorder.performance.LyricInfo
import com.lorrenia.quasato.player.PlayerHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class LyricViewModel(
    private val tweet: TweetBean?
) : ViewModel() {

    val lyricInfoSubject: BehaviorSubject<LyricInfo> = BehaviorSubject.create()

    val progressSubject: BehaviorSubject<ProgressState> = BehaviorSubject.create()

    val textSubject: BehaviorSubject<String> = BehaviorSubject.create()

    private val lyricDownloader: LyricDownloader = LyricDownloader()

    private var disposable: Disposable? = null

    private var surface: Surface? = null

    /**
     * The lyric window comes from the background music bean. Both values keep their previous
     * setting, zero at first, when no lyric is loaded.
     */
    private var lyricDuration: Long = 0L
    private var lyricStart: Long = 0L

    private val downloadCallback: LyricDownloader.LyricCallback = object : LyricDownloader.LyricCallback {
        // A null result emits nothing and errors are only logged, so lyricInfoSubject keeps its
        // previous value or stays empty.
        override fun onLyricLoaded(result: LyricInfo?) {
            if (result != null) {
                lyricInfoSubject.onNext(result)
            }
        }

        override fun onError(code: Int, errorMsg: String?) {
            LogUtils.debug("onLyricDownloadFailed---->errorMsg:$errorMsg")
        }
    }

    fun startLyricSync() {
        updateDescription(tweet)
        // Example: lyricStart 30000 and lyricEnd 90000 give a window of 60000. With the player at
        // 10000 the tick emits lyric time 40000, and at 70000 it is capped at 90000.
        disposable = Observable.interval(500L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { _ ->
                // Lyric time: player position capped at the lyric length, shifted by the lyric start
                val duration = if (PlayerHolder.player.getProgressPosition() < lyricDuration) {
                    PlayerHolder.player.getProgressPosition() + lyricStart
                } else {
                    lyricDuration + lyricStart
                }
                val position = PlayerHolder.player.getProgressPosition()
                progressSubject.onNext(ProgressState(position, duration))
            }
    }

    fun updateDescription(bean: TweetBean?) {
        // The default text names the tweet's own user. A background music entry, when present,
        // replaces it with the song name and its uploader, or with the uploader alone when the
        // song has no name.
        var desc = if (bean?.user?.stageName.isNullOrEmpty()) {
            ResourceUtils.getString(R.string.detail_bgm_desc_without_name)
        } else {
            ResourceUtils.getFormattedString(R.string.detail_bgm_desc, bean?.user?.stageName)
        }
        val bgm = bean?.videos?.getOrNull(0)?.videoBgmBean
        if (bgm != null) {
            if (bgm.lyricShow == true) {
                val song = bgm.tweetBean?.recoding?.song
                val lyricUrl = song?.lyric_url ?: ""
                val lyricId = song?.id ?: ""
                if (lyricUrl.isNotEmpty() && lyricId.isNotEmpty()) {
                    lyricDuration = (bgm.lyricEnd ?: 0L) - (bgm.lyricStart ?: 0L)
                    lyricStart = bgm.lyricStart ?: 0L
                    // Cancels any earlier lyric download before this one starts.
                    lyricDownloader.cancel()
                    lyricDownloader.loadLyric(lyricUrl, lyricId, downloadCallback)
                }
            }
            if (bgm.songName.isNullOrEmpty()) {
                val bgmUserName = bgm.tweetBean?.user?.stageName
                desc = if (bgmUserName.isNullOrEmpty()) {
                    ResourceUtils.getString(R.string.detail_bgm_desc_without_name)
                } else {
                    ResourceUtils.getFormattedString(R.string.detail_bgm_desc, bgmUserName)
                }
            } else {
                val buffer = StringBuffer()
                buffer.append(bgm.songName)
                if (!bgm.tweetBean?.user?.stageName.isNullOrEmpty()) {
                    buffer.append(" - @${bgm.tweetBean?.user?.stageName}")
                }
                desc = buffer.toString()
            }
        }
        textSubject.onNext(desc)
    }

    override fun onCleared() {
        lyricDownloader.cancel()
        disposable?.dispose()
        disposable = null
    }

    fun attachSurface(surface: SurfaceTexture) {
        // Keeps the wrapped Surface so detachSurface can pass the same object back; detachSurface
        // does nothing if no surface was attached.
        val playerSurface = Surface(surface)
        PlayerHolder.player.setSurface(playerSurface)
        this.surface = playerSurface
    }

    fun detachSurface() {
        this.surface?.let {
            PlayerHolder.player.detachSurface(it)
        }
    }
}
