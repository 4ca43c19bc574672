/*
 * Shows a compact player control panel (cover, seek bar, mode, play/pause, two skip buttons, like
 * heart) that reads its state from PlayDataManager and QuasaToPlayerController and sends user
 * actions back to them. Refreshes come from two sources: refreshAll on every onStart, and event
 * streams from CacheManager that re-run only the refresh methods tied to each event type. While
 * the fragment is resumed, a 100 ms timer moves the seek bar. The seeking flag links the touch
 * callbacks to that timer, so the thumb is not overwritten mid-drag. Like changes update the heart
 * at once and then write through RxCache, and other screens' like events keep the heart in sync.
 */
package com.lorrenia.quasato.playmanager.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import androidx.collection.ArrayMap
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.setChangeAlphaWhenPressed
import com.lorrenia.framework.utils.extensions.startSelfRotate
import com.lorrenia.framework.utils.extensions.stopSelfRotate
import com.lorrenia.framework.utils.extensions.subscribeQuietly
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.R
import com.lorrenia.quasato.config.recording.LikeChangeEvent
import com.lorrenia.quasato.config.recording.likeRecording
import com.lorrenia.quasato.config.recording.unlikeRecording
import com.lorrenia.quasato.general.event.TextFlagPair
import com.lorrenia.quasato.player.PlayOptions
import com.lorrenia.quasato.player.QuasaToPlayerController
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.player.event.PlayAlbum
import com.lorrenia.quasato.player.event.PlayBundle
import com.lorrenia.quasato.player.event.PlayGroup
import com.lorrenia.quasato.player.event.PlaySection
import com.lorrenia.quasato.player.event.PlayerStateEvent
import com.lorrenia.quasato.player.media.PlayDataManager
import com.lorrenia.quasato.player.media.PlayerItem
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import com.lorrenia.quasato.view.STSeekBar
import com.lorrenia.quasato.view.animView.HeartView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * The lifecycle pairs matter: the progress timer lives only between onResume and onPause, and
 * cover rotation started by refreshPlayState is stopped in onStop.
 */
class PlayerControlFragment : BaseFragment2() {

    companion object

    /**
     * Replaced on each startProgressTimer call and disposed in onPause, so at most one interval
     * feeds updateProgress while resumed.
     */
    private var progressTimer: Disposable? = null
    /**
     * True from touch-down to touch-up on the seek bar; while set, updateProgress leaves the thumb
     * alone.
     */
    private var seeking = false
    /**
     * Set only in beginSeek when the duration is positive, and read in endSeek to decide whether
     * to restart playback after the jump.
     */
    private var resumeAfterSeek = false

    private val ivCover: ImageView by bindView(R.id.iv_cover)

    private val sbPlay: STSeekBar by bindView(R.id.sb_play)

    private val ivMode: ImageView by bindView(R.id.iv_mode)

    private val ivPre: ImageView by bindView(R.id.iv_pre)

    private val ivPlay: ImageView by bindView(R.id.iv_play)

    private val ivNext: ImageView by bindView(R.id.iv_next)

    private val ivLike: HeartView by bindView(R.id.iv_like)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_play_manager_control, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
        subscribeEvents()
    }

    /**
     * Runs a full refresh here because events that arrived while stopped may have changed the
     * list, the mode or the play state.
     */
    override fun onStart() {
        super.onStart()
        refreshAll()
    }

    /**
     * Pairs with onPause, so polling happens only while the panel is in the foreground.
     */
    override fun onResume() {
        super.onResume()
        startProgressTimer()
    }

    override fun onPause() {
        super.onPause()
        stopProgressTimer()
    }

    /**
     * Stops the cover rotation, which refreshPlayState starts while playback is active.
     */
    override fun onStop() {
        super.onStop()
        cancelControlsHide()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Each stream is registered with addDisposable and moved to the main thread before it touches
     * views, because the refresh methods change widgets directly.
     */
    private fun subscribeEvents() {
        addDisposable(CacheManager.instance.observe(PlayGroup::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    refreshCover()
                    refreshLikeState()
                })

        addDisposable(CacheManager.instance.observe(PlaySection::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    refreshPlayState()
                })

        addDisposable(CacheManager.instance.observe(PlayBundle::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    refreshModeIcon()
                })

        addDisposable(CacheManager.instance.observe(PlayAlbum::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    refreshPlayState()
                })

        // A player state change can affect whether the list is empty, which item is current and
        // the mode, so it refreshes all three.
        addDisposable(CacheManager.instance.observe(PlayerStateEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    refreshEnabledState()
                    refreshCover()
                    refreshModeIcon()
                })

        addDisposable(CacheManager.instance.observe(LikeChangeEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { handleLikeEvent(it) })

        addDisposable(CacheManager.instance.observe(TextFlagPair::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { handleRecordingLike(it) })
    }

    /**
     * Only reacts when the pair's text matches the current item's smId; a null text or a different
     * item is ignored. The heart is set without the click form (false) and the cached recording is
     * updated so that later hasLiked checks agree.
     */
    private fun handleRecordingLike(flagPair: TextFlagPair) {
        val id = flagPair.text ?: return
        if (id != PlayDataManager.getCurrentItem()?.smId) return
        if (flagPair.flag) {
            ivLike.setLikeState(HeartView.LikeState.LIKE, false)
        } else {
            ivLike.setLikeState(HeartView.LikeState.UNLIKE, false)
        }
        PlayDataManager.getCurrentItem()?.recordings?.updateLike(flagPair.flag)
    }

    /**
     * Wires each control to its action once per created view; the seek bar state is reset here as
     * well, since a recreated view starts over.
     */
    private fun bindListeners() {
        ivMode.setOnClickListener { switchPlayMode() }
        ivMode.setChangeAlphaWhenPressed()

        // This button calls playNext, which calls skipRecording on the controller.
        ivPre.setOnClickListener { playNext() }
        ivPre.setChangeAlphaWhenPressed()

        ivPlay.setOnClickListener { togglePlayPause() }
        ivPlay.setChangeAlphaWhenPressed()

        // This button calls skipPrevious, which calls switchToNext on the controller.
        ivNext.setOnClickListener { skipPrevious() }
        ivNext.setChangeAlphaWhenPressed()

        ivLike.setOnClickListener {
            // The like toggle runs only after the login helper emits true; when it emits false
            // nothing changes.
            RxLoginHelper(activity)
                    .requestLogin(false, LoginTips.loginTipLike)
                    .subscribe { hasLogin ->
                        if (hasLogin) {
                            toggleLike()
                        }
                    }
        }

        ivCover.setOnClickListener {
            // Tapping the cover resumes online playback only when there is a current item; with no
            // current item the tap does nothing.
            if (PlayDataManager.getCurrentItem() != null) {
                PlayerFacade.resumeOnlinePlayback(context, "player_list")
            }
        }

        // The seek bar maps the track duration onto 200 steps
        sbPlay.max = 200
        // Clearing the secondary progress and the seeking flag keeps a recreated view from
        // inheriting a stale drag state.
        sbPlay.secondaryProgress = 0
        seeking = false
        sbPlay.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                beginSeek()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                endSeek()
            }
        })
        sbPlay.setClickableProgress(true)
    }

    /**
     * Enabled state comes first, because on an empty list it forces the heart to UNLIKE, and the
     * later like refresh then agrees with it.
     */
    private fun refreshAll() {
        refreshEnabledState()
        refreshCover()
        refreshLikeState()
        refreshModeIcon()
        refreshPlayState()
    }

    /**
     * Each of the three repeat modes has its own icon; switchPlayMode cycles through them in the
     * same order.
     */
    private fun refreshModeIcon() {
        when (PlayDataManager.getRepeatMode()) {
            PlayDataManager.RepeatMode.SEQUENCE -> ivMode.setImageResource(R.drawable.icon_miniplayer_mode_loop)
            PlayDataManager.RepeatMode.SINGLE_REPEAT -> ivMode.setImageResource(R.drawable.icon_miniplayer_mode_single)
            PlayDataManager.RepeatMode.SHUFFLE -> ivMode.setImageResource(R.drawable.icon_miniplayer_mode_random)
        }
    }

    private fun refreshCover() {
        // With no current item but a non-empty list, the cover falls back to the first entry, so
        // the panel is not blank before playback begins; refreshLikeState and toggleLike use the
        // same fallback.
        var item = PlayDataManager.getCurrentItem()
        if (item == null && PlayDataManager.dataSize > 0) {
            item = PlayDataManager.getItemAt(0)
        }
        if (item != null) {
            // circleCrop makes the round cover that startSelfRotate spins; dontAnimate keeps rapid
            // event refreshes from cross-fading.
            GlideApp.with(this).load(item.getCoverImage())
                    .dontAnimate()
                    .circleCrop()
                    .into(ivCover)
        } else {
            // Clearing the drawable keeps a previous cover from staying on screen once the list is
            // empty.
            ivCover.setImageDrawable(null)
        }
    }

    /**
     * Uses the same first-item fallback as the cover; with no item at all the heart shows UNLIKE.
     */
    private fun refreshLikeState() {
        var item = PlayDataManager.getCurrentItem()
        if (item == null && PlayDataManager.dataSize > 0) {
            item = PlayDataManager.getItemAt(0)
        }
        if (item != null) {
            val isLiked = item.hasLiked()
            if (isLiked) {
                ivLike.setLikeState(HeartView.LikeState.LIKE, false)
            } else {
                ivLike.setLikeState(HeartView.LikeState.UNLIKE, false)
            }
        } else {
            ivLike.setLikeState(HeartView.LikeState.UNLIKE, false)
        }
    }

    /**
     * Matches on recordingId, unlike handleRecordingLike, which matches on smId; events for other
     * items are ignored.
     */
    private fun handleLikeEvent(event: LikeChangeEvent) {
        if (event.recordingId == PlayDataManager.getCurrentItem()?.recordingId) {
            if (event.target) {
                ivLike.setLikeState(HeartView.LikeState.LIKE, false)
            } else {
                ivLike.setLikeState(HeartView.LikeState.UNLIKE, false)
            }
            PlayDataManager.getCurrentItem()?.recordings?.updateLike(event.target)
        }
    }

    /**
     * While playback is active the button shows pause and the cover rotates; otherwise it shows
     * play and the rotation stops.
     */
    private fun refreshPlayState() {
        if (QuasaToPlayerController.getInstance().isPlaybackActive) {
            ivPlay.setImageResource(R.drawable.icon_miniplayer_pause_black)
            scheduleControlsHide()
        } else {
            ivPlay.setImageResource(R.drawable.icon_miniplayer_play_black)
            cancelControlsHide()
        }
    }

    private fun scheduleControlsHide() {
        // Starts cover rotation with a 6000 ms argument passed to startSelfRotate.
        ivCover.startSelfRotate(6000L)
    }

    private fun cancelControlsHide() {
        ivCover.stopSelfRotate()
    }

    private fun startProgressTimer() {
        // The interval runs on RxJava's computation scheduler, and each tick is moved to the main
        // thread before the seek bar is touched.
        progressTimer = Observable.interval(100L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { updateProgress() }
    }

    private fun stopProgressTimer() {
        progressTimer?.dispose()
    }

    private fun updateProgress() {
        val duration = QuasaToPlayerController.getInstance().duration
        // A zero or negative duration (nothing loaded) skips the update and avoids dividing by
        // zero.
        if (duration > 0 && !seeking) {
            // Scales the position to the 200-step bar: 30000 ms into a 120000 ms track gives 0.25
            // × 200 = 50.
            val value = (QuasaToPlayerController.getInstance().currentPosition.toFloat() / duration.toFloat() * 200).toInt()
            sbPlay.progress = value
        }
    }

    /**
     * An empty list hides the seek bar and disables and dims every button; a non-empty list
     * restores all of them to full opacity.
     */
    private fun refreshEnabledState() {
        if (!PlayDataManager.isDataEmpty) {
            sbPlay.visibility = View.VISIBLE

            ivLike.isEnabled = true
            ivPre.isEnabled = true
            ivPlay.isEnabled = true
            ivNext.isEnabled = true
            ivMode.isEnabled = true
            ivCover.alpha = 1f

            ivLike.alpha = 1f
            ivPre.alpha = 1f
            ivPlay.alpha = 1f
            ivNext.alpha = 1f
            ivMode.alpha = 1f
        } else {
            sbPlay.visibility = View.GONE
            ivLike.isEnabled = false
            ivPre.isEnabled = false
            ivPlay.isEnabled = false
            ivNext.isEnabled = false
            ivMode.isEnabled = false
            ivCover.alpha = 0.5f
            ivLike.alpha = 0.5f
            // Forces the heart to UNLIKE so no like state from the last item stays visible on an
            // empty list.
            ivLike.setLikeState(HeartView.LikeState.UNLIKE, false)
            ivPre.alpha = 0.5f
            ivPlay.alpha = 0.5f
            ivNext.alpha = 0.5f
            ivMode.alpha = 0.5f
        }
    }

    /**
     * With items but no current item, a tap starts the whole list; otherwise it pauses active
     * playback or calls switchSong.
     */
    private fun togglePlayPause() {
        if (PlayDataManager.dataSize > 0) {
            if (PlayDataManager.getCurrentItem() == null) {
                openPlayerList()
            } else {
                if (QuasaToPlayerController.getInstance().isPlaybackActive) {
                    QuasaToPlayerController.getInstance().pause()
                } else {
                    QuasaToPlayerController.getInstance().switchSong()
                }
            }
        }
    }

    /**
     * Like the other transport actions, this opens the list when there is no current item; its
     * guard is hasItems rather than a dataSize check.
     */
    private fun playNext() {
        if (PlayDataManager.hasItems()) {
            if (PlayDataManager.getCurrentItem() == null) {
                openPlayerList()
            } else {
                QuasaToPlayerController.getInstance().skipRecording(QuasaToPlayerController.PlayStopReason.SWITCH)
            }
        }
    }

    /**
     * Guarded by hasPlayableItems, so it is a no-op when that reports false even if the list has
     * entries.
     */
    private fun skipPrevious() {
        if (PlayDataManager.hasPlayableItems()) {
            if (PlayDataManager.getCurrentItem() == null) {
                openPlayerList()
            } else {
                QuasaToPlayerController.getInstance().switchToNext(QuasaToPlayerController.PlayStopReason.SWITCH)
            }
        }
    }

    private fun openPlayerList() {
        // Builds play options from a log record tagged "player_list", the same tag the event logs
        // use.
        val options = PlayOptions.createFromLog(LogRecordBean("player_list", "", 0))
        // Starts the full data list at index 0.
        PlayerFacade.playPlayerItems(PlayDataManager.getDataList(), 0, options, null)
    }

    private fun beginSeek() {
        // Set before the duration check, so polling stops even when nothing is loaded and endSeek
        // later clears it.
        seeking = true
        if (QuasaToPlayerController.getInstance().duration > 0) {
            // Captured before pause(), because after pausing isPlaybackActive no longer reflects
            // whether the track was playing.
            resumeAfterSeek = QuasaToPlayerController.getInstance().isPlaybackActive
            QuasaToPlayerController.getInstance().pause()
            // Pausing comes before startSeek, so the track does not move while the user drags.
            QuasaToPlayerController.getInstance().startSeek()
        }
    }

    private fun endSeek() {
        seeking = false
        val duration = QuasaToPlayerController.getInstance().duration
        if (duration > 0) {
            // Maps the thumb back to milliseconds: progress 50 on a 120000 ms track gives 50 / 200
            // × 120000 = 30000.
            val pos = ((sbPlay.progress.toFloat() / 200) * duration).toInt()
            QuasaToPlayerController.getInstance().seekToPosition(true, pos)
            if (resumeAfterSeek) {
                // Restarts playback only if it was active when the drag began, so a paused track
                // stays paused after seeking.
                QuasaToPlayerController.getInstance().onPlaybackToggled()
            }
            // stopSeek comes last, after the position and play state are set, closing the
            // startSeek call from beginSeek.
            QuasaToPlayerController.getInstance().stopSeek()
        }
    }

    /**
     * Cycles SEQUENCE → SINGLE_REPEAT → SHUFFLE → SEQUENCE, then reads the mode back from
     * PlayDataManager so the toast and icon show what was actually stored.
     */
    private fun switchPlayMode() {
        when (PlayDataManager.getRepeatMode()) {
            PlayDataManager.RepeatMode.SEQUENCE -> PlayDataManager.setPlayMode(PlayDataManager.RepeatMode.SINGLE_REPEAT)
            PlayDataManager.RepeatMode.SINGLE_REPEAT -> PlayDataManager.setPlayMode(PlayDataManager.RepeatMode.SHUFFLE)
            PlayDataManager.RepeatMode.SHUFFLE -> PlayDataManager.setPlayMode(PlayDataManager.RepeatMode.SEQUENCE)
        }
        onModeChanged(PlayDataManager.getRepeatMode())
        refreshModeIcon()
        logPlayerAction(null, "mode")
    }

    private fun onModeChanged(mode: PlayDataManager.RepeatMode) {
        when (mode) {
            PlayDataManager.RepeatMode.SEQUENCE -> ToastUtils.showToast(R.string.player_change_mode_loop_tip)
            PlayDataManager.RepeatMode.SINGLE_REPEAT -> ToastUtils.showToast(R.string.player_change_mode_single_tip)
            PlayDataManager.RepeatMode.SHUFFLE -> ToastUtils.showToast(R.string.player_change_mode_shuffle_tip)
        }
    }

    /**
     * The heart changes first with the second argument true, unlike the refresh paths, which pass
     * false. The request then goes through RxCache's write-through transformer, and its errors are
     * swallowed by subscribeQuietly.
     */
    private fun toggleLike() {
        var item = PlayDataManager.getCurrentItem()
        if (item == null && PlayDataManager.dataSize > 0) {
            item = PlayDataManager.getItemAt(0)
        }
        if (item != null) {
            val liked = item.hasLiked()
            if (liked) {
                ivLike.setLikeState(HeartView.LikeState.UNLIKE, true)
                unlikeRecording(item.recordingId, item.smId)
                        .compose(RxCache.getWriteThroughTransformer())
                        .subscribeQuietly()
            } else {
                ivLike.setLikeState(HeartView.LikeState.LIKE, true)
                likeRecording(item.recordingId, item.smId)
                        .compose(RxCache.getWriteThroughTransformer())
                        .subscribeQuietly()
            }
        }
        // Logged even when no item was found; in that case the event has no parameters.
        logPlayerAction(item, "like")
    }

    /**
     * Item details are added only when an item is given; mode changes pass null and log just the
     * action name.
     */
    private fun logPlayerAction(item: PlayerItem?, action: String) {
        val params = ArrayMap<String, Any?>()
        if (item != null) {
            params["user_id"] = item.hostUserId
            params["sm_id"] = item.recordings?.recording?.smId
            params["media_type"] = item.mediaType
        }
        EventLogger.instance.logEvent("player_list", action, null, params)
    }
}
