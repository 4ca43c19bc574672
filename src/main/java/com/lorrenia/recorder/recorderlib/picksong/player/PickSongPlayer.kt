/*
 * Previews songs for the pick-song page on the shared PlayerHolder player, muted, and reports
 * playback states back to the page view. A tapped song arrives through getQuery or playSong and
 * either opens a new URL or toggles play and pause on the current one. Refresh events, loadData
 * and onPause3 all pause playback. The presenter registers itself with the player on onResume4 and
 * removes itself on onPause3 after pausing. Because the player is shared, currentSong and
 * playStartMillis track which song the callbacks refer to.
 */
package com.lorrenia.recorder.recorderlib.picksong.player

import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.recorder.recorderlib.R
import com.lorrenia.recorder.recorderlib.picksong.adapter.SongAdapter
import com.lorrenia.recorder.recorderlib.picksong.presenter.PickSongPageCallbacks
import com.lorrenia.recorder.recorderlib.picksong.presenter.PickSongPresenter
import com.lorrenia.recorder.recorderlib.picksong.event.PickSongRefreshEvent
import com.lorrenia.quasato.general.event.AdMuteEvent
import com.lorrenia.quasato.general.list.DataSource
import com.lorrenia.quasato.player.MediaPlayer2
import com.lorrenia.quasato.player.MediaPlayerProxy
import com.lorrenia.quasato.player.PlayerHolder
import io.reactivex.functions.Consumer

/**
 * 拍歌页面播放器
 * Presenter
 */
open class PickSongPlayer(dataSource: DataSource<Any>) : PickSongPresenter(dataSource), MediaPlayer2.StateListener {

    /**
     * Set when a new URL is opened and reset after the first state-21 callback, so onPageSelected
     * fires once per newly opened song rather than on every later state 21.
     */
    private var playStartMillis = 0L
    private var currentSong: SongAdapter.SongModel? = null
    private var playInterrupted = false
    /**
     * Guards the AdMuteEvent so that it is emitted only on the first playSong call of this
     * presenter.
     */
    private var adShowEvent = false
    private val player: MediaPlayerProxy = PlayerHolder.player

    override fun attachView(view: PickSongPageCallbacks) {
        super.attachView(view)//先添加了view
        player.setMuted(true) //静音播放
        //收到刷新事件时暂停播放
        addDisposable(CacheManager.getInstance().observe(PickSongRefreshEvent::class.java)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(Consumer {
                    pausePlayer()
                }))
    }

    /** The page's getQuery(item): plays the tapped song. */
    override fun getQuery(model: SongAdapter.SongModel?) {
        playSong(model)
    }

    /** The page's loadData(): pauses the preview, e.g. when the page is hidden. */
    override fun loadData() {
        pausePlayer()
    }

    fun playSong(songModel: SongAdapter.SongModel?) {
        currentSong = songModel
        if (!adShowEvent) {
            CacheManager.getInstance().emit(AdMuteEvent(10))
            adShowEvent = true
        }
        if (songModel != null) {
            // Comparing the player's current URI with bgmUrl decides between starting a fresh song
            // and toggling the current one. For example, tapping the same song while it plays
            // pauses it, and tapping it again resumes it.
            if (player.getUri().toString() != songModel.bgmUrl) {
                playStartMillis = System.currentTimeMillis()
                player.openString(songModel.bgmUrl ?: "", true, true) //重新播放音乐
                player.start()
            } else {
                if (player.isPlaying()) {
                    player.pause()
                } else {
                    player.start()
                    if (playInterrupted) {
                        playInterrupted = false
                    }
                }
            }
        }
    }

    override fun onResume4() {
        super.onResume4()
        attachPlayer()
    }

    override fun onPause3() {
        super.onPause3()
        detachPlayer()
    }

    private fun attachPlayer() {
        player.addProgressListener(this)
    }

    fun detachPlayer() {
        pausePlayer()
        player.removeProgressListener(this)
    }

    fun pausePlayer() {
        player.pause()
    }


    override fun onStateChanged(mp: MediaPlayer2, state: Int) {
        when {
            state == -1 -> {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error))
                view?.onPageError(currentSong)
            }
            // On state 31 the position is rewound to the start and playback is paused.
            // playInterrupted is set, and the next resume of the same song clears it.
            state == 31 -> {
                playInterrupted = true
                player.seekTo(0)
                player.pause()
            }
            state == 11 -> {
                view?.onPageReloaded(currentSong)
            }
            state == 21 -> {
                if (playStartMillis > 0) {
                    view?.onPageSelected(currentSong)
                    playStartMillis = 0L
                }
            }
            state == 23 -> {
                view?.onPageError(currentSong)
            }
        }
    }
}
