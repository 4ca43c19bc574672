/*
 * Drives song accompaniment and the lyric panel in a live room, in two roles. When isLive() is
 * true, songs picked through RoomSongManager are played via the room controller from
 * getRoomInfo(), the position is pushed to it every second, and each play-state change is
 * uploaded. In room mode two, lyric-state updates from message 3017 and from a server query land
 * in the shared LyricHelper queue. SongStateMonitor then applies each update once the local
 * display position catches up, downloading lyrics when the song changes. setRootView must run
 * before any lyric call, because lyricPanel is lateinit, and release2 tears down timers, handlers,
 * downloads and listeners.
 */
package com.lorrenia.livelib.room.delegate

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.quasato.app.model.GetUserSongResponse
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.App
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.NetworkUtils2
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.NoOpObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.livelib.LiveRouter
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LiveLyricInfoResponse
import com.lorrenia.livelib.bean.LiveLyricNotifyBean
import com.lorrenia.livelib.cache.LivePrefs
import com.lorrenia.livelib.network.LiveApiRepository
import com.lorrenia.livelib.room.dialog.LiveEffectsTrayDialog
import com.lorrenia.livelib.room.dialog.SongListDialog
import com.lorrenia.livelib.room.helper.LiveLyricDownloader
import com.lorrenia.livelib.room.helper.LyricHelper
import com.lorrenia.livelib.room.presenter.LiveRoomInfoProvider
import com.lorrenia.livelib.room.sdk.LiveRtcController
import com.lorrenia.livelib.room.view.lyric.LiveLyricPanel
import com.lorrenia.livelib.room.view.lyric.LyricListener
import com.lorrenia.log.AppLogger
import com.lorrenia.quasato.audio.effect.EffectType
import com.lorrenia.quasato.audio.parms.effect.AEParam
import com.lorrenia.quasato.general.bean.SongList
import com.lorrenia.quasato.general.recorder.LyricDownloader
import com.lorrenia.quasato.general.recorder.config.DataFileUtils
import com.lorrenia.quasato.general.recorder.performance.LyricInfo
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.online.fragment.KTVAudioEffectTrayFragmentDialog
import com.lorrenia.quasato.online.roomsong.RoomSongManager
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * Hosts itself as the callback for accompaniment, the lyric panel, lyric downloads and
 * RoomSongManager playback. Most of its work arrives through handleMessage2 codes and these
 * callbacks, not through direct calls.
 */
class LiveRoomSongDelegate(activity: Activity, roomInfoProvider: LiveRoomInfoProvider) : LiveRoomPage(activity, roomInfoProvider), LiveRtcController.AccompanyCallback, LyricListener, LyricDownloader.LyricCallback, RoomSongManager.PlaybackListener {

    private lateinit var lyricPanel: LiveLyricPanel
    /**
     * Lazy, so the Handler is built on whichever thread first starts or stops the monitor, and it
     * binds to that thread's looper.
     */
    private val songStateMonitor: SongStateMonitor by lazy { SongStateMonitor(this) }
    /**
     * Nullable so that release2 can drop it; after release, every `lyricDownloader?.` call in
     * callbacks quietly does nothing.
     */
    private var lyricDownloader: LiveLyricDownloader?
    private var songTimer: Disposable? = null
    private var songDialog: SongListDialog? = null
    /**
     * Toggled by onPlayClick and set by onSongChanged; it picks which position call message 3003
     * makes.
     */
    private var accompanimentOn = false
    /**
     * Remembers an accompaniment stop that came before lyrics were shown, so showLyric can hide
     * the panel right after loading.
     */
    private var pendingHide = false
    /**
     * Number of viewer lyric retries after a download error; capped at 3 in onError and reset to 0
     * on any viewer lyric load.
     */
    private var retryCount = 0
    /**
     * True between showLyric and hideLyric; setLyricVisibility ignores every request while it is
     * false.
     */
    private var lyricLoaded = false
    /**
     * Forces handleLyricDataChange to accept the next update even when its type and song id match
     * the latest one; it is cleared once that update is queued.
     */
    private var needsResync = false
    /**
     * Set once by onResume and never cleared in this class, so the resume-time stopStream call
     * happens at most once per delegate.
     */
    private var resumeSent = false

    init {
        // Registers for RoomSongManager playback callbacks only in room mode one, so onSongChanged
        // and onSongRemoved reach this delegate only then.
        RoomSongManager.enterRoom("live")
        if (LiveRoomState.isRoomModeOne) {
            RoomSongManager.setListener(this)
        }
        lyricDownloader = LiveLyricDownloader()
    }

    override fun setRootView(view: View) {
        super.setRootView(view)
        lyricPanel = view.findViewById(R.id.live_lyric_view)
        lyricPanel.setListener(this)
    }

    /**
     * On the first resume with accompaniment on while live, calls muteAccompaniment, which stops
     * the controller stream. It then refreshes any open song dialog.
     */
    override fun onResume() {
        super.onResume()
        if (isLive() && accompanimentOn && !resumeSent) {
            muteAccompaniment()
            resumeSent = true
        }
        songDialog?.refresh()
    }

    /**
     * Order matters: the monitor and LyricHelper are cleared before the downloader is cancelled
     * and dropped. The timer, panel listener, dialog and RoomSongManager registration go next, and
     * the shared static tone shift on the effect dialog returns to 0.
     */
    override fun release2() {
        super.release2()
        stopSongStateMonitor()
        LyricHelper.reset()
        lyricDownloader?.cancelRequests()
        lyricDownloader = null
        songTimer?.dispose()
        songTimer = null
        hideLyric()
        lyricPanel.setListener(null)
        releaseSongDialog()
        RoomSongManager.clearListener(this)
        RoomSongManager.release()
        KTVAudioEffectTrayFragmentDialog.toneShift = 0
    }

    /** Keeps the lyrics above an open keyboard of the given height. */
    fun adjustForKeyboard(height: Int) {
        if (::lyricPanel.isInitialized) lyricPanel.translationY = -height.toFloat()
    }

    fun onKeyboardClosed() {
        if (::lyricPanel.isInitialized) lyricPanel.translationY = 0f
    }

    /**
     * Safe to call repeatedly: after the first call songDialog is null and the safe calls skip.
     */
    fun releaseSongDialog() {
        songDialog?.dismissDialog2()
        songDialog = null
    }

    /**
     * Each call builds a new dialog and replaces the field. The effect button closes the list and
     * sends message 5007, which handleMessage2 turns into the audio effect dialog.
     */
    private fun showSongDialog() {
        songDialog = SongListDialog(activity)
        songDialog?.show2()
        songDialog?.setEffectClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                songDialog?.dismissDialog2()
                sendLiveMessage(5007)
            }
        })
    }

    /**
     * With no songs available the search screen opens instead of the song list.
     */
    private fun onAccompanyClick() {
        if (RoomSongManager.availableSongs.isEmpty()) {
            LiveRouter.launchSearch(activity)
        } else {
            showSongDialog()
        }
    }

    /**
     * Ignored while the server's lyric switch (lyricIndex, set by requestSongLyricState) is 0. The
     * time difference is recalculated for a playing notice on the current song, or when there is
     * no current song. It is also recalculated whenever the stream position goes backwards: with
     * offsetTime 5000 and mediaPts 1200, 5000 > 1200 triggers it. The notice is then queued with
     * specialCall true, so it can be dropped as stale.
     */
    private fun onLyricNotify(bean: LiveLyricNotifyBean?) {
        if (LyricHelper.lyricIndex == 0) return
        bean?.let {
            // A missing mediaPts counts as 0, which also triggers the backward-position branch
            // whenever offsetTime is above 0.
            val streamPosition = bean.mediaPts ?: 0L
            val logOfNotify = "onNotifyLyricChange serverState:${LyricHelper.currentType}, notifyState:${bean.type}, streamPosition:$streamPosition progress:${bean.progress}, diff:($streamPosition-${bean.progress}), songId:${bean.songId}, lastServerSongId:${LyricHelper.latestSongId}, serverSongId:${LyricHelper.currentSongId}, lastStreamPosition:${LyricHelper.offsetTime}"
            AppLogger.debug(className, logOfNotify)
            val currentSongId = LyricHelper.currentSongId
            if (bean.type == 1 && ((currentSongId.isNullOrEmpty()) || currentSongId == bean.songId)) {
                LyricHelper.updateTimeDiff(streamPosition, bean.progress)
            } else if (LyricHelper.offsetTime > streamPosition) {
                LyricHelper.updateTimeDiff(streamPosition, bean.progress)
            }
            LyricHelper.offsetTime = streamPosition
            handleLyricDataChange(bean, true)
        }
    }

    /**
     * Hides the old lyrics and starts a lyric download unless one for this song id is already in
     * flight. The early return only leaves the apply block, so playback below still runs.
     */
    override fun onSongChanged(song: SongList.Song) {
        hideLyric()
        lyricDownloader?.apply {
            if (isLoadingLyric(song.id)) {
                return@apply
            }
            cancelRequests()
            downloadLyric(song.lyric_url, song.id, this@LiveRoomSongDelegate)
        }
        // If RoomSongManager has no response for the song, nothing plays and accompanimentOn keeps
        // its old value.
        RoomSongManager.getResponse(song)?.let {
            it.setSongId(song.id)
            playSong(it)
            lyricPanel.resume()
            // The flag is set only when a response exists and playback was started.
            accompanimentOn = true
        }
        // Refreshes the list only while the dialog is visible, so a closed dialog is left
        // untouched.
        songDialog?.let {
            if (it.isDialogShowing) {
                it.refreshSongs()
            }
        }
    }

    /**
     * Removing a queued song that is not the one playing has no effect on playback.
     */
    override fun onSongRemoved(song: SongList.Song) {
        val playingSong = RoomSongManager.getPlayingSongValue()
        if (playingSong != null && TextUtils.equals(playingSong.id, song.id)) {
            stopAccompany()
        }
    }

    /**
     * When live, the downloaded info is ignored and the lyrics are read again from the current
     * RoomSongManager response. Otherwise the lyrics show only if they belong to LyricHelper's
     * current song. On a mismatch needsResync is set, so the next state update is reapplied even
     * if it looks unchanged.
     */
    override fun onLyricLoaded(info: LyricInfo?) {
        AppLogger.debug(className, "onLyricDownload lyricInfo songId: ${info?.songId}, serverSongId: ${LyricHelper.currentSongId}")
        if (isLive()) {
            RoomSongManager.getCurrentResponse()?.let {
                showLyric(it.getLyricInfo(getContext2()))
            }
        } else {
            retryCount = 0
            if (info?.songId == LyricHelper.currentSongId) {
                showLyric(info)
            } else {
                needsResync = true
            }
        }
    }

    /**
     * Reports a download failure, then, in room mode two only, retries the viewer download. Codes
     * 1 and 2 never retry; other codes retry while retryCount is 0, 1 or 2, giving at most three
     * retries. The try/catch keeps a logging or reporting exception from escaping the download
     * callback.
     */
    override fun onError(code: Int, desc: String?) {
        try {
            val logMap = hashMapOf<String, Any?>()
            logMap["host_id"] = liveModel?.creator?.getUid()
            logMap["user_id"] = UserPreferences.currentUserId
            logMap["live_id"] = liveId
            logMap["code"] = code
            logMap["network"] = NetworkUtils2.getNetworkType2(App.INSTANCE)
            logMap["song_id"] =
                if (isLive()) RoomSongManager.getPlayingSongValue()?.id ?: "" else LyricHelper.currentSongId
            // Code 1 maps to 104003005, code 2 to 104003006, and any other code to 104003004.
            var errCode = "104003004"
            if (code == 1) {
                errCode = "104003005"
            } else if (code == 2) {
                errCode = "104003006"
            }
            AppLogger.debug(className, "errCode=$errCode; params=$logMap")
            // A missing description is reported as an empty string so the retry below still
            // runs.
            reportError(errCode, desc ?: "", logMap)
            if (AppConfig.isDebug()) {
                ToastUtils.show("歌词下载失败 code: $code retryCount: $retryCount")
            }
            if (LiveRoomState.isRoomModeTwo) {
                if (code != 1 && code != 2 && retryCount < 3) {
                    retryCount++
                    downloadViewerLyric(LyricHelper.currentSongId)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Dispatches room messages by code after the base class has seen them. Codes not listed, and
     * 6005, do nothing here.
     */
    override fun handleMessage2(msg: Message?) {
        super.handleMessage2(msg)
        when (msg?.what) {
            3015 -> {
                stopAccompany()
            }
            // Both codes re-query the server lyric state in room mode two, with needsResync
            // forced. Only code 23 passes specialCall true, which lets handleLyricDataChange drop
            // a result older than the latest one.
            106,
            23 -> {
                if (LiveRoomState.isRoomModeTwo) {
                    AppLogger.debug(className, "on join room success")
                    needsResync = true
                    requestSongLyricState(msg.what == 23)
                }
            }
            6005 -> {

            }
            3017 -> {
                if (msg.obj is LiveLyricNotifyBean) {
                    onLyricNotify(msg.obj as LiveLyricNotifyBean)
                }
            }
            14 -> {
                onAccompanyClick()
            }
            5007 -> {
                showAudioEffectDialog()
            }
            // Stops accompaniment only while isLive() is true, unlike 3015, which stops
            // unconditionally.
            3010 -> {
                if (isLive()) {
                    stopAccompany()
                }
            }
            // Picks the position call by state: setSongPosition while accompaniment is on, else
            // setSongOffset once the resume mute has been sent, else setSongDelay with an empty
            // song id.
            3003 -> {
                if (isLive()) {
                    if (accompanimentOn) {
                        getRoomInfo()?.setSongPosition(RoomSongManager.getPlayingSongValue()?.id ?: "", getCurrentPosition())
                    } else if (resumeSent) {
                        getRoomInfo()?.setSongOffset(RoomSongManager.getPlayingSongValue()?.id ?: "", getCurrentPosition())
                    } else {
                        getRoomInfo()?.setSongDelay("", getCurrentPosition())
                    }
                }
            }
            // In room mode two, cancels any lyric download and hides the panel.
            99 -> {
                if (LiveRoomState.isRoomModeTwo) {
                    lyricDownloader?.cancelRequests()
                    hideLyric()
                }
            }
            // Toasts a hint that depends on guest-on-stage and playState, then applies the user's
            // lyric preference. When a download has failed before (retryCount > 0), it also starts
            // a fresh viewer download. The visibility change takes effect only if lyrics are
            // loaded.
            5009 -> {
                if (LiveRoomState.isGuestOnStage) {
                    ToastUtils.show(R.string.live_lyric_option_video_calling)
                } else if (LyricHelper.playState == 0) {
                    ToastUtils.show(R.string.live_lyric_not_singing)
                } else if (LyricHelper.playState == 1) {
                    // A null current song id is checked as an empty string.
                    if (lyricDownloader?.isLoadingLyric(LyricHelper.currentSongId ?: "") == true) {
                        ToastUtils.show(R.string.live_lyric_downloading)
                    } else if (retryCount > 0) {
                        ToastUtils.show(R.string.live_lyric_download_failed)
                    }
                } else if (LyricHelper.playState == 2) {
                    if (!lyricLoaded) {
                        ToastUtils.show(R.string.live_lyric_not_singing)
                    }
                }
                if (LivePrefs.isLyricShow) {
                    setLyricVisibility(View.VISIBLE)
                    if (retryCount > 0) {
                        downloadViewerLyric(LyricHelper.currentSongId)
                    }
                } else {
                    setLyricVisibility(View.GONE)
                }
            }
            // Both codes drop pending subscriptions, downloads, the shown lyrics, queued
            // LyricHelper state and monitor ticks, leaving a clean state for the next room.
            18,
            4001 -> {
                AppLogger.debug(className, "on switch room or live end")
                clearDisposables()
                lyricDownloader?.cancelRequests()
                hideLyric()
                lyricPanel.requestReposition()
                LyricHelper.reset()
                stopSongStateMonitor()
            }
        }
    }

    /**
     * The reason is not used. The pending-hide flag is set first, so lyrics that finish loading
     * later stay hidden too.
     */
    fun onAccompanyStopped(reason: Int) {
        setPendingHide(true)
        setLyricVisibility(View.GONE)
    }

    /**
     * When isLive() is true the panel is shown. Otherwise it is shown only in room mode two with
     * the lyric preference on, and in both cases only if lyrics are loaded.
     */
    fun onAccompanyStarted() {
        setPendingHide(false)
        if (isLive()) {
            setLyricVisibility(View.VISIBLE)
        } else if (LivePrefs.isLyricShow && LiveRoomState.isRoomModeTwo) {
            setLyricVisibility(View.VISIBLE)
        }
    }

    fun disableLyricBackground() {
        if (lyricPanel.isLyricBackgroundVisible()) {
            lyricPanel.setLyricBackgroundVisibility(false)
        }
    }

    fun isLyricVisible(): Boolean {
        return lyricPanel.getVisibility() == View.VISIBLE
    }

    /**
     * True only when the panel and its background are both visible.
     */
    fun isLyricBackgroundShown(): Boolean {
        return isLyricVisible() && lyricPanel.isLyricBackgroundVisible()
    }

    private fun setLyricVisibility(visible: Int) {
        if (lyricLoaded) {
            lyricPanel.setVisibility(visible)
        }
    }

    private fun setPendingHide(hide: Boolean) {
        pendingHide = hide
    }

    /**
     * Fetches the server's lyric state once and records its lyricOpen value as
     * LyricHelper.lyricIndex, using 0 when it is missing. A closed switch (0) or a playing state
     * (type 1) stops there. Any other state goes through handleLyricDataChange. The subscription
     * is added to the disposables, so messages 18 and 4001 cancel it via clearDisposables.
     */
    private fun requestSongLyricState(specialCall: Boolean) {
        val getSongState = object : ApiObserver<LiveLyricInfoResponse>() {
            override fun onFinish() {

            }

            override fun onDestroy2() {

            }

            override fun showError(errorCode: Int, message: String?) {

            }

            override fun onSuccess(data: LiveLyricInfoResponse?) {
                val logOfSonState = "getSongLyricState lyricInfo: ${data?.liveLyricInfo}"
                AppLogger.debug(className, logOfSonState)
                LyricHelper.lyricIndex = data?.liveLyricInfo?.lyricOpen ?: 0
                if (LyricHelper.lyricIndex == 0) {
                    return
                }
                if (data?.liveLyricInfo?.type == 1) {
                    AppLogger.debug(className, "getSongLyricState playing return")
                    return
                }
                handleLyricDataChange(data?.liveLyricInfo, specialCall)
            }
        }
        LiveApiRepository.api2.getLiveSongInfo(LiveRoomState.liveId)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(getSongState)
        addDisposable(getSongState.disposable)
    }

    /**
     * Drops an update on a specialCall path when LyricHelper already holds a newer time. For
     * example, a latest time of 900 against data.time 800 is logged and ignored. Otherwise the
     * update is queued, and the monitor restarted, only when its type or song id differs from the
     * latest, or when needsResync is set. An identical type and song with no resync is ignored.
     */
    private fun handleLyricDataChange(data: LiveLyricNotifyBean?, specialCall: Boolean) {
        data?.let {
            if (LyricHelper.latestTime > data.time && specialCall) {
                AppLogger.debug(className, "handleLyricDataChange lastServerTime(${LyricHelper.latestTime}) > time(${data.time}) songId: ${data.songId}")
            } else if (LyricHelper.latestType != data.type || LyricHelper.latestSongId != data.songId || needsResync) {
                needsResync = false
                LyricHelper.addLyric(data)
                startSongStateMonitor()
            }
        }
    }

    /**
     * Room mode two never uploads. Other modes send the current playState, the playing song id
     * (empty when none), the display position and a millisecond value from the monotonic nanoTime
     * clock. The response is discarded.
     */
    private fun uploadSongState() {
        if (LiveRoomState.isRoomModeTwo) {
            return
        }
        LiveApiRepository.api2
            .setLiveSongInfo(
                LiveLyricNotifyBean(LyricHelper.playState,
                    UserManager.getCurrentUserId(),
                    System.nanoTime() / 1000000 /* time */,
                    songId = RoomSongManager.getPlayingSongValue()?.id ?: "",
                    progress = getCurrentPosition(),
                    liveId = liveId
                )
            )
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(NoOpObserver())
    }

    /**
     * Strips every ".data" occurrence from a data-file instrumental path before playback, so
     * "/a/song.data" becomes "/a/song". It then starts the instrumental, reports position 0, and
     * replaces any earlier timer with a new one. The new timer first fires after 1 second and then
     * every second, reporting the position only while playState is 1.
     */
    private fun playSong(data: GetUserSongResponse) {
        var instrumentalPath = data.getInstrumentalPath(activity)
        val decodedInstrumentalPath = data.getDecodedInstrumentalPath()
        val resampledInstrumentalPath = data.getResampledInstrumentalPath()
        if (DataFileUtils.isDataFile(instrumentalPath)) {
            instrumentalPath = instrumentalPath.replace(".data", "")
        }
        val vocalPath = data.getVocalPath(activity)
        val decodedVocalPath = data.getDecodedVocalPath()
        val resampledVocalPath = data.getResampledVocalPath()
        LogUtils.warn(className, "instrumentalPath:$instrumentalPath")
        LogUtils.warn(className, "decodedInstrumentalPath:$decodedInstrumentalPath")
        LogUtils.warn(className, "resampledInstrumentalPath:$resampledInstrumentalPath")
        LogUtils.warn(className, "vocalPath:$vocalPath")
        LogUtils.warn(className, "decodedVocalPath:$decodedVocalPath")
        LogUtils.warn(className, "resampledVocalPath:$resampledVocalPath")
        val controller = getRoomInfo()
        controller?.startInstrumental(instrumentalPath, vocalPath)
        trackExposure("live_room", "play_song", HashMap<String, Any?>().apply { this["song_id"] = data.getSongId() })
        controller?.setSongPosition(data.getSongId(), 0L)
        songTimer?.dispose()
        songTimer = AndroidSchedulers.mainThread().schedulePeriodicallyDirect({
            if (LyricHelper.playState == 1) {
                controller?.setSongPosition(data.getSongId(), getCurrentPosition())
            }
        }, 1, 1, TimeUnit.SECONDS)
        // The play state is set before uploading, because uploadSongState sends
        // LyricHelper.playState.
        LyricHelper.playState = 1
        uploadSongState()
    }

    /**
     * Flips between two states. When accompaniment is on, it calls unmuteAccompaniment
     * (resumeStream), pauses the lyrics, reports an offset and uploads playState 2. When it is
     * off, it calls muteAccompaniment (stopStream), starts the lyrics, reports a position and
     * uploads playState 1. The flag is flipped only after the branch, so the branch reads the old
     * value.
     */
    override fun onPlayClick() {
        if (accompanimentOn) {
            unmuteAccompaniment()
            lyricPanel.pause()
            getRoomInfo()?.setSongOffset(RoomSongManager.getPlayingSongValue()?.id ?: "", getCurrentPosition())
            LyricHelper.playState = 2
            uploadSongState()
        } else {
            muteAccompaniment()
            lyricPanel.start()
            getRoomInfo()?.setSongPosition(RoomSongManager.getPlayingSongValue()?.id ?: "", getCurrentPosition())
            LyricHelper.playState = 1
            uploadSongState()
        }
        accompanimentOn = !accompanimentOn
    }

    /**
     * Reports the final delay at once, but posts playNext to the main thread so the next song
     * starts after this callback returns.
     */
    override fun onAccompanyFinished() {
        getRoomInfo()?.setSongDelay(RoomSongManager.getPlayingSongValue()?.id ?: "", getCurrentPosition())
        AndroidSchedulers.mainThread().scheduleDirect(SongClearTask)
    }

    /**
     * Returns -1 when there is no room controller. The monitor then keeps waiting, because no
     * server progress of 0 or more is at or below -1.
     */
    override fun getCurrentPosition(): Long {
        return getRoomInfo()?.getSongDisplayPosition() ?: -1
    }

    private fun muteAccompaniment() {
        getRoomInfo()?.stopStream()
    }

    private fun unmuteAccompaniment() {
        getRoomInfo()?.resumeStream()
    }

    private fun stopSongPlayback() {
        getRoomInfo()?.stopInstrumental()
        songTimer?.dispose()
        songTimer = null
    }

    private fun setAudioEffect(type: EffectType, deviceType: AEParam?) {
        getRoomInfo()?.applyEffect(type, deviceType)
    }

    private fun setVolume(musicVolume: Int, voiceVolume: Int) {
        getRoomInfo()?.setSize(musicVolume, voiceVolume)
    }

    override fun onPlaybackCleared() {
    }

    override fun onSongReady(data: GetUserSongResponse) {
    }

    /**
     * The delay is reported with the playing song id before resetPlaying runs. playState is set to
     * 0 before uploadSongState, which sends that field.
     */
    private fun stopAccompany() {
        getRoomInfo()?.setSongDelay(RoomSongManager.getPlayingSongValue()?.id ?: "", getCurrentPosition())
        AppLogger.debug(className, "closeAccompany")
        stopSongPlayback()
        accompanimentOn = false
        RoomSongManager.resetPlaying()
        AppLogger.debug(className, "closeAccompany,disable effect")
        setAudioEffect(EffectType.NONE, null)
        hideLyric()
        LyricHelper.playState = 0
        uploadSongState()
    }

    /**
     * The vocal toggle is set only when a current response exists and reports whether its vocal
     * path is non-empty. The dialog is shown only if the activity is not finishing, and the
     * activity must be a FragmentActivity for the cast.
     */
    private fun showAudioEffectDialog() {
        AppLogger.debug(className, "showAudioEffectDialog")
        LiveEffectsTrayDialog().apply {
            RoomSongManager.getCurrentResponse()?.let {
                setHasVocal(!TextUtils.isEmpty(it.getVocalPath(this@LiveRoomSongDelegate.activity)))
            }
            setEffectListener(object : KTVAudioEffectTrayFragmentDialog.EffectListener {
                override fun onEffectSelected(type: EffectType, position: Int, deviceType: AEParam?) {
                    setAudioEffect(type, deviceType)
                }

                override fun onVolumeChanged(musicVolume: Int, voiceVolume: Int) {
                    setVolume(musicVolume, voiceVolume)
                }
            })
            if (!ActivityUtils.isFinishing(this@LiveRoomSongDelegate.activity)) {
                show((this@LiveRoomSongDelegate.activity as FragmentActivity).supportFragmentManager, "audioDialog")
            }
        }
    }

    /**
     * A null info hides the panel instead. After showing, the panel is hidden again by a pending
     * stop. In room mode two it is also hidden when the preference is off or a guest is on stage.
     * Those hides work because lyricLoaded is already true.
     */
    private fun showLyric(lyricInfo: LyricInfo?) {
        lyricInfo?.let {
            lyricLoaded = true
            lyricPanel.showLyric(it)
            if (pendingHide) {
                setLyricVisibility(View.GONE)
            }
            if (LiveRoomState.isRoomModeTwo) {
                if (!LivePrefs.isLyricShow || LiveRoomState.isGuestOnStage) {
                    setLyricVisibility(View.GONE)
                }
            }
        } ?: hideLyric()
    }

    /**
     * Clearing lyricLoaded makes later setLyricVisibility calls no-ops until new lyrics are shown.
     */
    private fun hideLyric() {
        val logOfHide = "hideLyric cur song id:${LyricHelper.currentSongId}"
        AppLogger.debug(className, logOfHide)
        lyricLoaded = false
        lyricPanel.hide()
    }

    /**
     * A null song id is used as an empty string. If that id is already loading, the call returns
     * without hiding anything. Otherwise the current lyrics are hidden, other requests are
     * cancelled, and a fetch by song id reports back through onLyricLoaded or onError.
     */
    private fun downloadViewerLyric(songId: String?) {
        lyricDownloader?.let {
            AppLogger.debug(className, "viewerDownloadLyric before download songId: $songId")
            if (it.isLoadingLyric(songId ?: "")) {
                return
            } else {
                AppLogger.debug(className, "viewerDownloadLyric start download songId: $songId")
            }
            hideLyric()
            it.cancelRequests()
            it.fetchLyricBySong(songId ?: "", this)
            if (AppConfig.isDebug()) {
                ToastUtils.show("开始加载歌词")
            }
        }
    }

    /**
     * Removing earlier ticks first keeps a single pending check, due 100 ms later.
     */
    private fun startSongStateMonitor() {
        AppLogger.debug(className, "startSongStateMonitor")
        songStateMonitor.removeMessages(1)
        songStateMonitor.sendEmptyMessageDelayed(1, 100)
    }

    private fun stopSongStateMonitor() {
        AppLogger.debug(className, "stopSongStateMonitor")
        songStateMonitor.removeMessages(1)
    }

    override fun onCloseClick() {
        stopAccompany()
    }

    override fun onEffectsClick() {
        showAudioEffectDialog()
    }

    /**
     * Holds the delegate weakly, so a pending message cannot keep a released delegate alive. Ticks
     * that run after it is collected do nothing.
     */
    class SongStateMonitor(delegate: LiveRoomSongDelegate) : Handler() {

        private val delegateRef = WeakReference<LiveRoomSongDelegate>(delegate)

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            val delegate = delegateRef.get()
            if (delegate != null && msg != null) {
                when (msg.what) {
                    // Polls every 100 ms until the local display position reaches the queued
                    // server progress. Then it takes the current update and applies its state.
                    // Type 0 hides the lyrics. Type 1 downloads lyrics for a new song, or restarts
                    // the panel for the same song while LyricHelper reports playing. Type 2 hides
                    // the lyrics of another song or pauses the same one. Another tick is scheduled
                    // only when pollLyric returns a further update.
                    1 -> {
                        val logOfTime = "SongStateMonitor before state judge serverProgress:${LyricHelper.currentProgress}, songDisplayPosition:${delegate.getCurrentPosition()}, difference:${LyricHelper.timeDiff}"
                        AppLogger.debug(delegate.className, logOfTime)
                        if (LyricHelper.currentProgress <= delegate.getCurrentPosition()) {
                            AppLogger.debug(delegate.className, "SongStateMonitor after state judge")
                            val currentLyric = LyricHelper.takeCurrentLyric()
                            currentLyric?.let {
                                when (it.type) {
                                    0 -> {
                                        AppLogger.debug(delegate.className, "SongStateMonitor STATE_NOT_PLAY lyricViewSongId:${delegate.lyricPanel.songId}, serverSongId: ${it.songId}")
                                        delegate.lyricDownloader?.cancelRequests()
                                        delegate.hideLyric()
                                        LyricHelper.playState = 0
                                    }
                                    1 -> {
                                        AppLogger.debug(delegate.className, "SongStateMonitor STATE_PLAYING lyricViewSongId:${delegate.lyricPanel.songId}, serverSongId: ${it.songId}")
                                        if (!TextUtils.equals(delegate.lyricPanel.songId, it.songId)) {
                                            // A server media time of 0 or less leaves the time
                                            // difference unchanged.
                                            val serverTime = it.mediaPts ?: 0L
                                            if (serverTime > 0) {
                                                LyricHelper.updateTimeDiff(serverTime, it.progress)
                                            }
                                            delegate.downloadViewerLyric(it.songId)
                                        } else if (LyricHelper.isPlaying) {
                                            AppLogger.debug(delegate.className, "SongStateMonitor STATE_PLAYING to Resume")
                                            delegate.lyricPanel.start()
                                        }
                                        LyricHelper.playState = 1
                                    }
                                    2 -> {
                                        AppLogger.debug(delegate.className, "SongStateMonitor STATE_PAUSE lyricViewSongId:${delegate.lyricPanel.songId}, serverSongId: ${it.songId}")
                                        if (!TextUtils.equals(delegate.lyricPanel.songId, it.songId)) {
                                            AppLogger.debug(delegate.className, "SongStateMonitor STATE_PAUSE to hide")
                                            delegate.lyricDownloader?.cancelRequests()
                                            delegate.hideLyric()
                                        } else {
                                            AppLogger.debug(delegate.className, "SongStateMonitor STATE_PAUSE to Pause")
                                            delegate.lyricPanel.pause()
                                        }
                                        LyricHelper.playState = 2
                                    }
                                }
                            }
                            LyricHelper.pollLyric()?.let {
                                AppLogger.debug(delegate.className, "SongStateMonitor has next lyric notify")
                                removeMessages(1)
                                sendEmptyMessageDelayed(1, 100)
                            }
                        } else {
                            removeMessages(1)
                            sendEmptyMessageDelayed(1, 100)
                        }
                    }
                }
            }
        }

        companion object
    }

    /**
     * A stateless singleton, so the same Runnable is reused for every song end.
     */
    private object SongClearTask : Runnable {
        override fun run() {
            RoomSongManager.playNext()
        }

    }
}
