/*
 * Frame layout hosting a music wave bar that animates while playback is active. On attach it
 * subscribes to PlaySection, PlayGroup, PlayBundle and PlayAlbum events from CacheManager and
 * refreshes the wave on the main thread; on detach it clears those subscriptions. Subclasses
 * extend subscribeEvents and add their own disposables to mCompositeDisposable so they share that
 * lifecycle.
 */
package com.lorrenia.quasato.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.lorrenia.common.view.MusicWaveBar
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.find
import com.lorrenia.quasato.R
import com.lorrenia.quasato.player.QuasaToPlayerController
import com.lorrenia.quasato.player.event.PlayAlbum
import com.lorrenia.quasato.player.event.PlayBundle
import com.lorrenia.quasato.player.event.PlayGroup
import com.lorrenia.quasato.player.event.PlaySection
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

open class PlayStatusBar @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAtrr: Int = 0) : FrameLayout(context, attrs, defStyleAtrr) {
    private val tag = PlayStatusBar::class.java.simpleName
    protected val mMusicWaveBar: MusicWaveBar by find(R.id.music_wave_bar)

    protected var mCompositeDisposable = CompositeDisposable()

    init {
        // Inflates the layout that contains music_wave_bar, from which mMusicWaveBar is looked up.
        LayoutInflater.from(context).inflate(R.layout.view_play_status_bar, this, true)
    }

    fun setWaveColor(color: Int) {
        mMusicWaveBar.setColor(color)
    }

    fun setWaveBgColor(color: Int) {
        mMusicWaveBar.setBackgroundColor(color)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        subscribeEvents()
        // Syncs the wave with the current playback state on attach instead of waiting for the next
        // event.
        updateWaveState()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposeSubscriptions()
    }

    // Each event only triggers a re-check; the payloads themselves are ignored.
    open fun subscribeEvents() {
        mCompositeDisposable.add(CacheManager.getInstance()[PlaySection::class.java].observeOn(AndroidSchedulers.mainThread())
                .subscribe { playSection -> updateWaveState() })
        mCompositeDisposable.add(CacheManager.getInstance()[PlayGroup::class.java].observeOn(AndroidSchedulers.mainThread())
                .subscribe { playGroup -> updateWaveState() })
        mCompositeDisposable.add(CacheManager.getInstance()[PlayBundle::class.java].observeOn(AndroidSchedulers.mainThread())
                .subscribe { playBundle -> updateWaveState() })
        mCompositeDisposable.add(CacheManager.getInstance()[PlayAlbum::class.java].observeOn(AndroidSchedulers.mainThread())
                .subscribe { playAlbum -> updateWaveState() })
    }

    private fun disposeSubscriptions() {
        // clear keeps the container usable when the view is attached again
        mCompositeDisposable.clear()
    }

    private fun updateWaveState() {
        val playerController = QuasaToPlayerController.getInstance()
        // The wave animates only when playback is active and the bar is visible; a bar hidden by a
        // subclass is always stopped.
        if (playerController.isPlaybackActive && mMusicWaveBar.visibility == View.VISIBLE) {
            mMusicWaveBar.start()
        } else {
            mMusicWaveBar.stop()
        }
    }
}
