/*
 * Previews songs picked in the list through the shared player, starting each at its startTime, and
 * turns player state changes into view callbacks. The player is muted on attach. The progress
 * listener is registered on resume and whenever a BgmSortParam is emitted. It is removed, with the
 * song paused, on pause and whenever a BgmFilterParam is emitted. Picking the song already loaded
 * toggles pause and play instead of reopening it.
 */
package com.quasato.lorrenia.capturelib.pickbgm.presenter

import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.pickbgm.adapter.BgmSongAdapter.BgmSongModel
import com.quasato.lorrenia.capturelib.pickbgm.contract.BgmSongCallback
import com.quasato.lorrenia.capturelib.pickbgm.param.BgmFilterParam
import com.quasato.lorrenia.capturelib.pickbgm.param.BgmSortParam
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.general.event.AdMuteEvent
import com.lorrenia.quasato.general.list.DataSource
import com.lorrenia.quasato.player.MediaPlayer2
import com.lorrenia.quasato.player.PlayerHolder
import io.reactivex.android.schedulers.AndroidSchedulers

open class BgmPlayPresenter(dataSource: DataSource<Any>) : com.quasato.lorrenia.capturelib.pickbgm.contract.BgmListPresenter(dataSource), MediaPlayer2.StateListener {
    private val player = PlayerHolder.player
    /**
     * Set when a new song is opened and zeroed at the first state 21, so start is reported once
     * per opened song.
     */
    private var lastPlayStart: Long = 0
    private var currentBgm: BgmSongModel? = null
    /**
     * Makes the first selectSong emit AdMuteEvent(10) only once per presenter.
     */
    private var eventPosted = false
    /**
     * Set by state 31 so the next resume of the same song seeks back to its startTime.
     */
    private var needSeek = false

    override fun attachView(view: BgmSongCallback?) {
        super.attachView(view)
        addDisposable(CacheManager.instance.observe(BgmFilterParam::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    this.unregisterListener()
                })
        addDisposable(CacheManager.instance.observe(BgmSortParam::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    this.registerListener()
                })
        player.setMuted(true)
    }

    override fun selectSong(bgmSong: BgmSongModel?) {
        currentBgm = bgmSong
        if (!eventPosted) {
            CacheManager.instance.emit(AdMuteEvent(10))
            eventPosted = true
        }
        bgmSong?.let {
            // A different url opens and starts the new song at its startTime; the same url toggles
            // playback.
            if (player.getUri().toString() != it.url) {
                lastPlayStart = System.currentTimeMillis()
                // A null url is opened as an empty string.
                player.openString(bgmSong.url ?: "", true, true)
                player.start()
                player.seekTo(it.startTime)
            } else {
                if (player.isPlaying()) {
                    player.pause()
                } else {
                    player.start()
                    if (needSeek) {
                        player.seekTo(it.startTime)
                        needSeek = false
                    }
                }
            }
        }
    }

    override fun onResume4() {
        super.onResume4()
        registerListener()
    }

    override fun onPause3() {
        super.onPause3()
        unregisterListener()
    }

    fun registerListener() {
        player.addProgressListener(this)
    }

    private fun unregisterListener() {
        pauseBgm()
        player.removeProgressListener(this)
    }

    override fun pauseBgm() {
        player.pause()
    }

    override fun onStateChanged(mp: MediaPlayer2, state: Int) {
        when (state) {
            // Reports the start and the milliseconds since the song was opened.
            21 -> {
                if (lastPlayStart > 0) {
                    view?.onStart(currentBgm)
                    view?.onProgress(currentBgm, System.currentTimeMillis() - lastPlayStart)
                    lastPlayStart = 0
                }
            }
            11 -> {
                view?.onPause2(currentBgm)
            }
            23 -> {
                view?.onFinish(currentBgm)

            }
            31 -> {
                // rewind, and seek to the start time again on the next play
                needSeek = true
                player.seekTo(0)
                player.pause()
            }
            -1 -> {
                // Shows the network-error toast and ends the current song on the view.
                ToastUtils.show(ResourceUtils.getString(R.string.capture_bgm_use_net_error))
                view?.onFinish(currentBgm)

            }
        }
    }
}
