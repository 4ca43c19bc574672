/*
 * Feeds a playback screen with lyrics, position, media source and a one-off 15-second tick through
 * BehaviorSubjects, so late subscribers still get the latest value. bindPlayer starts lyric
 * loading for the current item, a 500 ms position poll and a listener for song-switch events.
 * startProgressTimer starts the tick countdown. All subscriptions go into one CompositeDisposable,
 * which onCleared disposes along with any lyric download. attachSurface keeps only a weak
 * reference to the TextureView, so a song switch can reattach it without holding the view.
 */
package com.lorrenia.quasato.newdetail.viewmodel

import android.view.TextureView
import androidx.lifecycle.ViewModel
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.general.recorder.LyricDownloader
import com.lorrenia.quasato.general.recorder.performance.LyricInfo
import com.lorrenia.quasato.player.QuasaToPlayerController
import com.lorrenia.quasato.player.event.PlayGroup
import com.lorrenia.quasato.player.media.PlayDataManager
import com.lorrenia.quasato.player.media.PlayerItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class PlaybackViewModel : ViewModel() {
    private val playControl = QuasaToPlayerController.getInstance()
    private val compositeDisposable = CompositeDisposable()
    private var timerDisposable: Disposable? = null
    private var playSwitchDisposable: Disposable? = null
    /**
     * Set by startProgressTimer and never reset, so the tick countdown runs at most once per
     * ViewModel.
     */
    private var started: Boolean = false

    val lyricInfoSubject = BehaviorSubject.create<LyricInfo>()
    val positionSubject = BehaviorSubject.create<Long>()
    val durationSubject = BehaviorSubject.create<Long>()
    val mediaSrcSubject = BehaviorSubject.create<PlayerItem>()

    // 计时到第15秒时发出一次
    val tickSubject = BehaviorSubject.create<Long>()

    private var lyricDownloader : LyricDownloader? = null
    private var lyricDisposable: Disposable? = null

    private val lyricCallback = object : LyricDownloader.LyricCallback {
        override fun onLyricLoaded(lyricInfo: LyricInfo?) {
            // 歌词准备好
            lyricInfo?.let { lyricInfoSubject.onNext(it) }
        }

        override fun onError(errorType: Int, errorMsg: String?) {
            LogUtils.debug("onLyricDownloadFailed---->errorMsg:$errorMsg")
        }
    }

    /**
     * Meant to run once per ViewModel. Each call creates a new LyricDownloader and adds another
     * poll subscription and another switch subscription.
     */
    fun bindPlayer() {
        lyricDownloader = LyricDownloader()

        //初始化下载歌词
        PlayDataManager.getCurrentItem()?.let {
            updateLyric(it)
            mediaSrcSubject.onNext(it)
        }

        // 1.毫秒的定时器，去订阅播放进度
        lyricDisposable = Observable.interval(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                val position = QuasaToPlayerController.getInstance().currentPosition
                val item = PlayDataManager.getCurrentItem()?.recordings
                // Nothing is emitted until the position passes 0 and the item has recordings. A
                // position of 12000 with lyricStartOffsetTime 3000 sends 15000 to positionSubject
                // and 12000 to durationSubject.
                if (position > 0 && item != null) {
                    positionSubject.onNext(position + item.lyricStartOffsetTime)
                    durationSubject.onNext(position)
                }
            })
        lyricDisposable?.let { addDisposable(it) }

        // 2.切歌事件，直接触发订阅了
        playSwitchDisposable = CacheManager.getInstance().observe(PlayGroup::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<PlayGroup> { playSwitchEvent ->
                try {
                    updateLyric(playSwitchEvent.mediaSource)
                    mediaSrcSubject.onNext(playSwitchEvent.mediaSource)
                    surfaceRef?.get()?.let {
                        attachSurface(it)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        playSwitchDisposable?.let { addDisposable(it) }

    }

    private fun updateLyric(item: PlayerItem) {
        // Loads only when the downloader is not already on this song id, and cancels the previous
        // load first. Before bindPlayer creates a downloader, the ?. calls do nothing.
        if (lyricDownloader == null || lyricDownloader?.isCurrentKey(item.getSongId()) == false) {
            lyricDownloader?.cancel()
            lyricDownloader?.loadLyric(item.getLyricUrl(), item.getSongId(), lyricCallback)
        }
    }

    override fun onCleared() {
        lyricDownloader?.cancel()
        disposeAll()
    }


    fun startProgressTimer() {
        if (started) {
            return
        }
        started = true
        // interval(0, 1000) emits 0 at once and then one value per second. take(16) stops after
        // 15, the only value forwarded, about 15 seconds in.
        timerDisposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
            .take(16)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                if (it == 15L) tickSubject.onNext(it)
            })
        timerDisposable?.let { addDisposable(it) }
    }



    private var surfaceRef: WeakReference<TextureView>? = null

    fun attachSurface(surface: TextureView) {
        playControl.player?.setTextureView(surface)
        surfaceRef = WeakReference(surface)
    }

    fun detachSurface(surface: TextureView) {
        playControl.player?.attachTextureView(surface)
        // Clearing the reference stops later song switches from reattaching this view.
        surfaceRef?.clear()
    }

    private fun addDisposable(d: Disposable) {
        compositeDisposable.add(d)
    }

    private fun disposeAll() {
        // Once disposed, the composite disposes anything added later straight away, so a timer
        // started after onCleared never runs.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

}
