/*
 * Decides when the floating player window should be shown or hidden, based on playback events and
 * the enabled flag published through CacheManager. The constructor resets the flag to off and
 * subscribes to five event types, each handled on the Android main thread. All subscriptions go
 * into one CompositeDisposable, which release() disposes. The flag is stored in UserPreferences
 * and changed through setFloatWindowEnabled, which also publishes a FlagState so the running
 * subscription can react. A play toggle opens PlayManagerActivity when the queue is empty;
 * otherwise it adds the window and toggles playback.
 */
package com.lorrenia.quasato.playmanager

import com.lorrenia.common.view.floating.FloatViewManager
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.event.PlayToggleEvent
import com.lorrenia.quasato.player.PlayOptions
import com.lorrenia.quasato.player.QuasaToPlayerController
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.player.event.PlayAlbum
import com.lorrenia.quasato.player.event.PlayGroup
import com.lorrenia.quasato.player.event.PlaySection
import com.lorrenia.quasato.player.media.PlayDataManager
import com.lorrenia.quasato.playmanager.ui.floatview.FlagState
import com.lorrenia.quasato.user.UserPreferences
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 浮窗控制器
 */
class FloatWindowManager(val floatManagerListener: FloatManagerListener) {
    private val api: ApiClient = QuasaToApplication.getAppComponent().apiService

    private var disposable: CompositeDisposable? = null

    init {
        // Every new manager starts with the window disabled, so showFloatIfPlaying does nothing
        // until setFloatWindowEnabled(true) is called.
        UserPreferences.isPlayerFloatingWindowDefaultOpen = false

        subscribeEvents()
    }

    fun release() {
        disposeSubscriptions()
    }

    /**
     * The composite is created on the first add, and every subscription made in subscribeEvents is
     * collected in it.
     */
    private fun addDisposable(disposables: Disposable) {
        if (disposable == null) disposable = CompositeDisposable()
        disposable?.add(disposables)
    }

    /**
     * Disposes only when a composite exists and is not already disposed; when it is null, nothing
     * happens.
     */
    private fun disposeSubscriptions() {
        if (disposable?.isDisposed == false)
            disposable?.dispose()
    }

    /**
     * 订阅播放状态变化
     */
    private fun subscribeEvents() {
        addDisposable(CacheManager.getInstance().observe(PlaySection::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { showFloatIfPlaying() }))

        addDisposable(CacheManager.getInstance().observe(PlayGroup::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { showFloatIfPlaying() }))

        addDisposable(CacheManager.getInstance().observe(PlayAlbum::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // A user stop hides the window. Any other PlayAlbum reason goes through the
                    // same playing check as section and group changes.
                    if (it.reason == QuasaToPlayerController.PlayStopReason.USER_STOP)
                        FloatViewManager.hide(false)
                    else showFloatIfPlaying()
                }))

        addDisposable(CacheManager.getInstance().observe(FlagState::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer  {
                    // A FlagState with enabled true shows the window only if something is playing;
                    // false hides it at once.
                    if (it.enabled)
                        showFloatIfPlaying()
                    else FloatViewManager.hide(false)
                }))


        addDisposable(CacheManager.getInstance().observe(PlayToggleEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // With an empty queue there is nothing to toggle, so the play manager screen
                    // opens from the current activity; launch returns early if that activity is
                    // null.
                    if (PlayDataManager.isDataEmpty) {
                        PlayManagerActivity.launch(StateManager.getInstance().currentActivity)
                    } else {
                        floatManagerListener.addPlayerFloatWindow()
                        togglePlayback()
                    }
                }))
    }

    /**
     * Implemented by the owner to actually add the window. It is called from showFloatIfPlaying
     * and from the play toggle handler.
     */
    interface FloatManagerListener {
        fun addPlayerFloatWindow()
    }

    /**
     * Does nothing when dataSize is 0. If no item is current yet, the whole list plays from index
     * 0 with options built from a "player_list" log record. Otherwise active playback is paused,
     * and inactive playback goes through switchSong.
     */
    private fun togglePlayback() {
        if (PlayDataManager.dataSize > 0) {
            // 如果还未开始播放，则开始播放
            if (PlayDataManager.getCurrentItem() == null) {
                val options = PlayOptions.createFromLog(LogRecordBean("player_list", "", 0))
                PlayerFacade.playPlayerItems(PlayDataManager.getDataList(), 0, options, null)
            } else {
                if (QuasaToPlayerController.getInstance().isPlaybackActive)
                    QuasaToPlayerController.getInstance().pause()
                else
                    QuasaToPlayerController.getInstance().switchSong()
            }
        }
    }

    private fun showFloatIfPlaying() {
        // Both conditions are needed: the enabled flag, and either active playback or an unknown
        // duration.
        if (isFloatWindowEnabled()
                && (QuasaToPlayerController.getInstance().isPlaybackActive || QuasaToPlayerController.getInstance().isDurationUnknown)) {
            floatManagerListener.addPlayerFloatWindow()
        }
    }

    companion object {
        fun setFloatWindowEnabled(state: Boolean) {
            // The preference is written before the FlagState is put, so isFloatWindowEnabled
            // already returns the new state when FlagState subscribers call showFloatIfPlaying.
            UserPreferences.isPlayerFloatingWindowDefaultOpen = state
            CacheManager.getInstance().remove(FlagState::class.java)
            CacheManager.getInstance().put(FlagState(state))
        }

        fun isFloatWindowEnabled() : Boolean {
            return UserPreferences.isPlayerFloatingWindowDefaultOpen
        }
    }
}
