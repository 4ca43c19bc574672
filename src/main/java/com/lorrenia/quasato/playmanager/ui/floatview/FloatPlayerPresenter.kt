/*
 * Drives the floating player view: it reads the shared play list and the player controller, and
 * pushes icon, progress, avatar, like, loading and play state into a FloatViewListener.
 * Construction subscribes to cached events and adds a player listener, and onDestroy must be
 * called to release both. The view calls refresh when shown, which starts a 100 ms progress timer,
 * and onPause when hidden, which stops it. Clicks on skip, play/pause, avatar and hello become
 * player calls, a detail screen launch, event logs, or a login check that leads to a hello request
 * or a chat.
 */
package com.lorrenia.quasato.playmanager.ui.floatview

import androidx.collection.ArrayMap
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.bean.SayHelloRequest
import com.lorrenia.quasato.chatinterfacelib.ChatManager
import com.lorrenia.quasato.config.recording.LikeChangeEvent
import com.lorrenia.quasato.general.event.TextFlagPair
import com.lorrenia.quasato.newdetail.ContentActivity
import com.lorrenia.quasato.player.PlayOptions
import com.lorrenia.quasato.player.PlayerControl
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.player.QuasaToPlayerController
import com.lorrenia.quasato.player.event.PlayAlbum
import com.lorrenia.quasato.player.event.PlayGroup
import com.lorrenia.quasato.player.event.PlaySection
import com.lorrenia.quasato.player.event.PlayerStateEvent
import com.lorrenia.quasato.player.media.PlayDataManager
import com.lorrenia.quasato.player.media.PlayerItem
import com.lorrenia.quasato.user.model.FollowEvent
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 悬浮窗的PRESENTER
 *
 * @property listener 回调的LISTENER
 */
class FloatPlayerPresenter(val listener: FloatViewListener) {

    /**
     * Set by startProgressTimer and disposed by onPause or onDestroy. A second refresh() without
     * onPause in between disposes the previous timer before replacing the reference.
     */
    private var progressTimer: Disposable? = null
    /**
     * Taken from the application component in init, and used only by onTrackLikeEvent.
     */
    private val apiService: ApiClient
    /**
     * Created lazily by addDisposable and holds every event subscription plus chat checks. Once
     * disposeAll disposes it, it is not recreated, and RxJava disposes anything added to a
     * disposed CompositeDisposable right away.
     */
    private var disposables: CompositeDisposable? = null

    /**
     * Registered with the shared player controller in registerEvents and removed in onDestroy.
     * Only state changes are acted on, by toggling the loading indicator.
     */
    private val playerListener = object : PlayerControl.PlayerListener {

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            LogUtils.debug("player", "onStateChanged() : playWhenReady - $playWhenReady , playbackState - $playbackState")
            updatePlayingState(playbackState)
        }

        override fun onError(error: Exception) {
        }

        override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        }
    }

    init {
        val appComponent = QuasaToApplication.getAppComponent()
        this.apiService = appComponent.apiService
        // Subscriptions start at construction, so the presenter reacts to events before refresh is
        // first called.
        registerEvents()
    }

    /**
     * Each cached event stream is observed on the main thread, so these paths touch the listener
     * only there. All subscriptions go into disposables.
     */
    private fun registerEvents() {
        addDisposable(CacheManager.getInstance().observe(PlayGroup::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // A new play group changes the current item, so avatar and like state are read
                // again and progress drops to 0 until the next timer tick or refresh.
                updateAvatar()
                updateLikeState()
                listener?.setProgress(0f)
            })

        addDisposable(CacheManager.getInstance().observe(PlaySection::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                updatePlayPauseIcon()
            })

        addDisposable(CacheManager.getInstance().observe(PlayAlbum::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                updatePlayPauseIcon()
            })

        addDisposable(CacheManager.getInstance().observe(PlayerStateEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // A player state change can change the current item and whether the list is empty,
                // so both play state and avatar are redone.
                updatePlayState()
                updateAvatar()
            })

        addDisposable(CacheManager.getInstance().observe(LikeChangeEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                onLikeChangeEvent(it)
            })

        addDisposable(CacheManager.getInstance().observe(TextFlagPair::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                onLikeEvent(it)
            })

        // FollowEvent updates go to the shared FollowStateUpdater, which rewrites follow flags
        // across the whole play list.
        addDisposable(CacheManager.getInstance().observe(FollowEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(FollowStateUpdater)
        )

        QuasaToPlayerController.getInstance().addListener(playerListener)
    }

    private fun updatePlayPauseIcon() {
        // The pause icon shows only when the player is playing and not paused; every other
        // combination shows the play icon. Whether the button is enabled is decided separately,
        // from isPlaybackActive.
        if (QuasaToPlayerController.getInstance().isPlaying
            && !QuasaToPlayerController.getInstance().isPaused
        ) {
            listener?.showPauseIcon()
        } else {
            listener?.showPlayIcon()
        }
        if (QuasaToPlayerController.getInstance().isPlaybackActive) {
            listener?.setPlayButtonState(true)
        } else {
            listener?.setPlayButtonState(false)
        }
    }

    fun refresh() {
        // The timer starts first, and the direct calls after it fill the view at once instead of
        // waiting for the first 100 ms tick.
        this.startProgressTimer()
        this.updatePlayState()
        this.updatePlayPauseIcon()
        this.updateProgress()
        // With no player the state is null, which hides the loading indicator.
        this.updatePlayingState(
            QuasaToPlayerController.getInstance().player?.playbackState
        )
    }

    fun onPause() {
        cancelProgressTimer()
    }

    private fun updatePlayingState(state: Int?) {
        // Loading shows only for the two state values -1 and 2; null or any other value hides it.
        listener?.setLoading(state == -1 || state == 2)
    }

    private fun startProgressTimer() {
        // Cancelling first keeps at most one interval running when refresh is called repeatedly.
        cancelProgressTimer()
        // Observable.interval ticks on RxJava's computation scheduler, so each tick is moved to
        // the main thread before it touches the view, giving about ten updates a second.
        progressTimer = Observable.interval(100L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                updateProgress()
            }
    }

    private fun updateProgress() {
        val duration = QuasaToPlayerController.getInstance().duration
        // Guarding on a positive duration avoids dividing by zero or a negative value. For
        // example, position 30000 with duration 120000 gives 0.25, while a zero duration shows 0.
        if (duration > 0) {
            val progress = QuasaToPlayerController.getInstance().currentPosition.toFloat() / duration.toFloat()
            listener?.setProgress(progress)
        } else {
            listener?.setProgress(0f)
        }
    }

    private fun cancelProgressTimer() {
        // Also runs when no timer was ever started; the ?. call does nothing when progressTimer is
        // null.
        if (progressTimer?.isDisposed != true) {
            progressTimer?.dispose()
        }
    }

    private fun updateAvatar() {
        // Falls back to the first list item when nothing is current, so an avatar shows before
        // playback starts; an empty list clears it.
        val current = PlayDataManager.getCurrentItem() ?: if (PlayDataManager.dataSize > 0) PlayDataManager.getItemAt(0) else null
        if (current != null) {
            listener?.setAvatar(current.recordings?.user?.avatar)
        } else {
            listener?.setAvatar(null)
        }
    }

    private fun updatePlayState() {
        val current = PlayDataManager.getCurrentItem() ?: if (PlayDataManager.dataSize > 0) PlayDataManager.getItemAt(0) else null
        // The enabled flag follows whether the list has data, while the item passed may be the
        // first entry when none is current.
        if (!PlayDataManager.isDataEmpty) {
            listener?.setPlayState(true, current)
        } else {
            listener?.setPlayState(false, current)
        }
    }

    private fun updateLikeState() {
        val current = PlayDataManager.getCurrentItem() ?: if (PlayDataManager.dataSize > 0) PlayDataManager.getItemAt(0) else null
        // With no item, the liked state is left as it was.
        current?.let {
            listener?.setLiked(it.hasLiked())
        }
    }

    private fun onLikeEvent(event: TextFlagPair) {
        // Only events whose text equals the current item's smId apply. A null text never matches,
        // and the fallback to item 0 is not used here.
        if (event.text != null && event.text == PlayDataManager.getCurrentItem()?.smId) {
            listener?.setLiked(event.flag)
            // The item's recordings are updated too, so later reads through updateLikeState agree
            // with the view.
            PlayDataManager.getCurrentItem()?.recordings?.updateLike(event.flag)
        }
    }

    private fun onLikeChangeEvent(event: LikeChangeEvent) {
        // Matched by recordingId instead of smId; otherwise handled like onLikeEvent.
        if (event.recordingId == PlayDataManager.getCurrentItem()?.recordingId) {
            listener?.setLiked(event.target)
            PlayDataManager.getCurrentItem()?.recordings?.updateLike(event.target)
        }
    }

    /**
     * 播放下一首
     */
    fun onSkipNext() {
        // With no current item, starting the list plays from index 0. Otherwise playback moves on
        // to the next track with the scroll-switch reason.
        if (PlayDataManager.hasPlayableItems()) {
            if (PlayDataManager.getCurrentItem() == null) {
                openPlayList()
            } else {
                QuasaToPlayerController.getInstance().switchToNext(QuasaToPlayerController.PlayStopReason.SCROLL_SWITCH)
            }
            // Progress is reset at once so the old track's position doesn't linger until the next
            // timer tick.
            listener?.setProgress(0f)
        }
    }

    /**
     * 播放或者暂停
     */
    fun onPlayPauseClicked() {
        // An empty list ignores the click. With data but no current item, the whole list starts
        // from index 0.
        if (PlayDataManager.dataSize > 0) {
            if (PlayDataManager.getCurrentItem() == null) {
                openPlayList()
            } else {
                // Active playback is paused; otherwise switchSong is called for the current item.
                if (QuasaToPlayerController.getInstance().isPlaybackActive) {
                    QuasaToPlayerController.getInstance().pause()
                } else {
                    QuasaToPlayerController.getInstance().switchSong()
                }
            }
        }
    }

    /**
     * 打开头像
     */
    fun onAvatarClicked() {
        // Uses the same current-or-first fallback as the display, so the detail screen opens for
        // the track whose avatar is shown.
        val currentItem = PlayDataManager.getCurrentItem() ?: if (PlayDataManager.dataSize > 0) PlayDataManager.getItemAt(0) else null
        currentItem?.let { item ->
            ContentActivity.LAUNCHER.startDetail(com.lorrenia.framework.App.INSTANCE, item.smId, null, false, null, null)
            val params = buildLogParams(item)
            EventLogger.getInstance().logEvent("floating", "avatar", null, params)
        }
    }

    /**
     * Shared by the avatar and hello logs; following is logged as 1 or 0.
     */
    internal fun buildLogParams(item: PlayerItem): ArrayMap<String, Any> {
        val params = ArrayMap<String, Any>()
        params["sm_id"] = item.smId
        params["user_id"] = item.getUserId()
        params["following"] = if (item.isFollowed()) 1 else 0
        // r_info is added only when takeTrendLog returns a value.
        val trendLog = PlayDataManager.takeTrendLog()
        if (trendLog != null) {
            params["r_info"] = trendLog.rInfo
        }
        return params
    }

    /**
     * 问好
     */
    fun onHelloClicked() {
        // Nothing happens unless the chosen item has a user in its recordings.
        val currentItem = PlayDataManager.getCurrentItem() ?: if (PlayDataManager.dataSize > 0) PlayDataManager.getItemAt(0) else null
        currentItem?.let { item ->
            item.recordings?.user?.let { user ->
                val context = StateManager.getInstance().context
                // Login is requested with false. The Boolean result goes to HelloResultAction,
                // which chooses between a hello through the view and a chat.
                RxLoginHelper(context)
                    .requestLogin(false)
                    .subscribe(HelloResultAction(user, this, item))
            }
        }
    }

    /**
     * Called by HelloResultAction for a user who is already followed; the check's reply is handled
     * by ChatCheckCallback.
     */
    internal fun startChatFlow(user: UserModel) {
        val chatObserver = ChatCheckCallback(user)
        // If getCouldChatInfo returns null, nothing is subscribed.
        ChatManager.getCouldChatInfo(user.userID ?: "")?.compose(RxCache.getWriteThroughTransformer())?.subscribe(chatObserver)
        // Tracking the observer's disposable lets onDestroy cancel a pending check.
        addDisposable(chatObserver.disposable)
    }

    private fun openPlayList() {
        // Plays the full data list from index 0 with options built from a player_list log record.
        // It is used when there is data but no current item.
        val options = PlayOptions.createFromLog(LogRecordBean("player_list", "", 0))
        PlayerFacade.playPlayerItems(PlayDataManager.getDataList(), 0, options, null)
    }

    private fun addDisposable(disposable: Disposable) {
        // Created on first use, so callers need no setup before adding.
        if (this.disposables == null) {
            this.disposables = CompositeDisposable()
        }
        disposables?.add(disposable)
    }

    private fun disposeAll() {
        // One dispose ends all event subscriptions and chat checks together.
        if (disposables?.isDisposed == false) {
            disposables?.dispose()
        }
    }

    fun onDestroy() {
        // Releases event subscriptions, the progress timer and the player listener.
        disposeAll()
        cancelProgressTimer()
        QuasaToPlayerController.getInstance().removeListener(playerListener)
    }

    /**
     * Sends the hello request for the item's smId and uploader userId, each parsed to Long with 0
     * when missing; a non-numeric string makes toLong throw.
     */
    fun onTrackLikeEvent(mediaEntity: PlayerItem) {
        val sayHelloObserver = SayHelloCallback(mediaEntity)
        apiService.sayHello(SayHelloRequest(mediaEntity.recordings?.recording?.smId?.toLong()
            ?: 0L, mediaEntity.recordings?.userId?.toLong() ?: 0L))
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(sayHelloObserver)
        // The item is marked followed straight away. On success, SayHelloCallback emits a
        // FollowEvent that FollowStateUpdater spreads to every list item by the same user.
        mediaEntity.recordings?.user?.isFollowed = true
    }

    /**
     * Implemented by the floating view. The presenter only pushes state through it and never reads
     * anything back.
     */
    interface FloatViewListener {
        fun showPauseIcon()

        fun showPlayIcon()

        fun setProgress(progress: Float)

        fun setAvatar(avatar: String?)

        fun setPlayState(enabled: Boolean, item: PlayerItem?)

        fun setPlayButtonState(enabled: Boolean)

        fun onSayHello(item: PlayerItem)

        fun setLiked(liked: Boolean)

        fun setLoading(loading: Boolean)
    }
}
