/*
 * Keeps a floating mini-window up for a party or KTV room while the user is outside it, and routes
 * room events to whichever Listener is held in floatWindow. show() adds the view built by
 * createFloatView(), sets isRunning, subscribes to ad-mute, logout and login events in mSubs and
 * records startTime. stop() hides the view, sends two duration reports measured from startTime and
 * drops the subscriptions. releaseWindow() exits the room and calls onDone() on the held Listener.
 * Events arrive through onChangeSimple by numeric key, and many of them end in showErrorCode,
 * which shows a toast and then stops and releases.
 */
package com.lorrenia.ktvlib.party

import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.lorrenia.common.utils.LiveActionTracker
import com.lorrenia.common.view.MusicWaveBar
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.ktvlib.ActivityJumpUtil
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.callback.Callback
import com.lorrenia.ktvlib.callback.Listener
import com.lorrenia.ktvlib.helper.KaxInfoHelper
import com.lorrenia.ktvlib.message.KtvRoomManager
import com.lorrenia.ktvlib.model.IntParcelable
import com.lorrenia.live.gift.AnimationUtils2
import com.lorrenia.quasato.general.event.AdMuteEvent
import com.lorrenia.quasato.ktv.bean.GuardianBean
import com.lorrenia.quasato.online.view2.SmGatewayCenter
import com.lorrenia.quasato.online.smgateway.bean.command.RoomMessageCommand
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomGift
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomSeatChange
import com.lorrenia.quasato.user.UserManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.HashMap
import java.util.concurrent.TimeUnit

object PartyFloatWindowManager : Callback, PartyMultiChatStreamController.UserEventListener {

    /**
     * Guards stop(): the view is hidden and the reports are sent only while this is true, so a
     * repeated stop(), or one that runs before a successful show(), reports nothing.
     */
    private var isRunning = false

    /**
     * Both reports subtract this from the current elapsedRealtime, e.g. show at 10,000 ms and stop
     * at 70,000 ms gives 60,000.
     */
    private var startTime: Long = 0

    /**
     * Holds the three subscriptions made by show(); stop() clears it, which disposes them but
     * leaves the container reusable for the next show().
     */
    private val mSubs: CompositeDisposable by lazy { CompositeDisposable() }

    /**
     * Set only through setFloatWindow; isShowing() reports on this reference, not on whether the
     * view is on screen.
     */
    private var floatWindow: Listener? = null

    fun setFloatWindow(window: Listener?) {
        floatWindow = window
    }

    fun show() {
        try {
            // If adding the view throws, the method returns before isRunning, the subscriptions or
            // startTime are set.
            SmGatewayCenter.addFloatView(createFloatView(), true, true, null, null)
        } catch (e: Exception) {
            // the window could not be added, so nothing is started
            return
        }
        isRunning = true
        mSubs.add(CacheManager.getInstance().observe(AdMuteEvent::class.java).subscribe {
            // Any AdMuteEvent whose position is not 2 closes the window and exits the room.
            if (it.position != 2) {
                stop()
                releaseWindow()
            }
        })
        mSubs.add(UserManager.instance.observeLogout().subscribe {
            stop()
            releaseWindow()
        })
        mSubs.add(UserManager.instance.observeLogin().subscribe {
            KtvRoomManager.detachListener()
            // After a login the room connection is rebuilt: the listener is detached now and the
            // reconnect runs 1000 ms later on the main thread.
            AndroidSchedulers.mainThread().scheduleDirect({ KtvRoomManager.reconnect() }, 1000, TimeUnit.MILLISECONDS)
            val window = when (val currentWindow = floatWindow) {
                is PartyMultiChatStreamController -> {
                    currentWindow
                }
                else -> {
                    null
                }
            }
            if (window != null) {
                // A missing current room yields 0, and the leave-and-rejoin is then skipped.
                val roomId = window.currentRoom?.id ?: 0L
                if (roomId != 0L) {
                    PartyMultiChatStreamController.leaveRoom(roomId)
                    AndroidSchedulers.mainThread().scheduleDirect({ PartyMultiChatStreamController.joinChannel() }, 1000, TimeUnit.MILLISECONDS)
                }
            }
        })
        startTime = SystemClock.elapsedRealtime()
    }

    private fun createFloatView(): View {
        // Inflated with no parent because SmGatewayCenter attaches it.
        val floatWindow = LayoutInflater.from(App.INSTANCE).inflate(R.layout.layout_ktv_float_window, null)

        floatWindow.findViewById<CircleImageView>(R.id.party_float_window_icon).let {
            GlideSdk.getRequestManager(App.INSTANCE)
                    .load(KtvRoomManager.roomState.room?.coverImage)
                    .placeholder(R.drawable.place_holder_ktv_room_small_cover)
                    .error(R.drawable.place_holder_ktv_room_small_cover)
                    .circleCrop()
                    .into(it)
        }
        // The close button runs stop() before releaseWindow(), so the reports are sent and the
        // room is exited.
        floatWindow.findViewById<MusicWaveBar>(R.id.music_wave_bar).start()
        floatWindow.findViewById<View>(R.id.party_float_window_close).setOnClickListener {
            stop()
            releaseWindow()
        }
        val party_float_window_container = floatWindow.findViewById<View>(R.id.party_float_window_container)
        party_float_window_container.setOnClickListener {
            // Turned off on the first tap so repeated taps don't open the full room more than
            // once.
            party_float_window_container.isClickable = false
            KtvRoomManager.roomState.room?.let { room ->
                ActivityJumpUtil.openPartyRoomFull(App.INSTANCE, room, LogRecordBean.obtain("", ""), KtvRoomManager.roomState.logExtras?.logRecord, IntParcelable().apply { value = 2 })
            }
        }
        return floatWindow
    }

    /**
     * Unlike releaseWindow(), this does not exit the room, hide the view or drop the
     * subscriptions.
     */
    fun hide() {
        floatWindow?.onDone()
        floatWindow = null
    }

    /**
     * The room is exited only when a window is held; the reference is cleared either way.
     */
    private fun releaseWindow() {
        floatWindow?.let {
            KtvRoomManager.exitRoom()
            it.onDone()
        }
        floatWindow = null
    }

    fun stop() {
        if (isRunning) {
            SmGatewayCenter.hideFloatView()
            reportTotalTime()
            reportMinimize()
        }
        // Cleared even when not running, so subscriptions never outlive a stop().
        mSubs.clear()
        isRunning = false
    }

    fun isShowing(): Boolean {
        return floatWindow != null
    }

    override fun onChange(key: Int, subKey: Int, params: Any?) {
    }

    /** The minimized window shows no one's voice state, so a user joining the stream changes nothing in it. */
    override fun onUserEvent(uid: Long) {
    }

    /**
     * Maps event keys to actions. Key 900402 turns notify types 0, 1 and 2 into codes 301001 to
     * 301003 and ignores other types. Keys 700014, 730004 and 730005 pass their Int param on as
     * the code. Only 720101 uses a safe cast; the other keys cast directly, so a param of the
     * wrong type throws ClassCastException.
     */
    override fun onChangeSimple(key: Int, params: Any?) {
        when (key) {
            900402 -> {
                val messageCommand = params as RoomMessageCommand
                when (messageCommand.roomUserNotifyType) {
                    0 -> showErrorCode(301001)
                    1 -> showErrorCode(301002)
                    2 -> showErrorCode(301003)
                }
            }
            700204 -> {
                onGuardian(params as GuardianBean)
            }
            900403 -> {
                postRoomMessage(params as RoomMessageCommand)
            }
            720101 -> (params as? IncrSyncRoomSeatChange)?.let {
                onSeatChange(it)
            }
            700014 -> {
                showErrorCode(params as Int)
            }
            730004 -> {
                showErrorCode(params as Int)
            }
            730005 -> {
                showErrorCode(params as Int)
            }
            700006, 700007 -> {
                showErrorCode(300004)
            }
            700005 -> {
                showErrorCode(300003)
            }
            700203 -> {
                onGift(params as IncrSyncRoomGift)
            }
            700012 -> {
                showErrorCode(300006)
            }
            700501 -> {
                showErrorCode(301000)
            }
            700212 -> {
                showErrorCode(301004)
            }
            700216 -> {
                showErrorCode(301005)
            }
        }
    }

    private fun onSeatChange(change: IncrSyncRoomSeatChange) {
        LiveActionTracker.INSTANCE.track("party", "modifySeat_fragment", "opUid=${change.opUid}", "opType=${change.type}", "kickEnable=${AppPreferences2.getMultiRoomKickEnable2()}")
        // An opUid of 0 is ignored. Type 1 unmutes that user and types 2 and 6 mute them, and only
        // when the held window is a PartyMultiChatStreamController.
        if (change.opUid != 0L) {
            if (change.type == 1) {
                LiveActionTracker.INSTANCE.track("party", "modifySeat_floatWindow", "mute=false")
                (floatWindow as? PartyMultiChatStreamController)?.muteUser(change.opUid, false)
            } else if (change.type == 2 || change.type == 6) {
                LiveActionTracker.INSTANCE.track("party", "modifySeat_floatWindow", "mute=true")
                (floatWindow as? PartyMultiChatStreamController)?.muteUser(change.opUid, true)
            }
        }
    }

    fun showErrorCode(errorCode: Int) {
        // Posted to the main thread, so it can be called from any thread. For example, key 700005
        // shows the tip with code 300003 and then closes the window and exits the room.
        AndroidSchedulers.mainThread().scheduleDirect {
            ToastUtils.showToast("${ResourceUtils.getString(R.string.float_window_party_error_tip)}(${ResourceUtils.getString(R.string.common_error_code_tips)} : $errorCode)")
            stop()
            releaseWindow()
        }
    }

    fun isPartyMode(): Boolean {
        // Has a side effect: a held window of another kind is finished and cleared.
        return when (val currentWindow = floatWindow) {
            is PartyMultiChatStreamController -> true
            else -> {
                // A window of another kind gets onDone() and is cleared from floatWindow, so
                // isShowing() returns false.
                currentWindow?.onDone()
                floatWindow = null
                false
            }
        }
    }

    fun isKtvMode(): Boolean {
        return when (val currentWindow = floatWindow) {
            is KtvPlayerManager -> true
            else -> {
                // As in isPartyMode(), a non-KTV window is told it is done and is cleared.
                currentWindow?.onDone()
                floatWindow = null
                false
            }
        }
    }

    /**
     * Unlike isKtvMode(), this leaves a non-KTV window untouched and just returns null.
     */
    fun getKtvWindow(): KtvPlayerManager? = floatWindow as? KtvPlayerManager

    fun postRoomMessage(roomMessageCommand: RoomMessageCommand) {
        AndroidSchedulers.mainThread().scheduleDirect {
            val messageCommand = roomMessageCommand
            // Type 2 switches the song stream and type 3 stops playback on a KTV window; all other
            // types are ignored.
            when (messageCommand.notifyType) {
                2 -> {
                    updateSongStream(roomMessageCommand)
                }
                3 -> {
                    (floatWindow as? KtvPlayerManager)?.stopPlayerA()
                }
                else -> {

                }
            }
        }
    }

    private fun updateSongStream(command: RoomMessageCommand) {
        val info = KaxInfoHelper.KaxInfo.fromJson(command.singer.queueExtra.stream_info)
        val singer = command.singer
        // A chorus singer gets the postPlay URL and anyone else gets the accompanyPlay URL; an
        // empty URL plays nothing.
        val url = if (singer.isChorus) info.postPlay else info.accompanyPlay
        if (!TextUtils.isEmpty(url)) {
            (floatWindow as? KtvPlayerManager)?.play(false, true, url)
        }
    }

    private fun onGift(gift: IncrSyncRoomGift?) {
        if (gift != null && gift.playGift != null) {
            var star: Long
            // Stars equal count times starlight, e.g. 3 gifts of 10 give 30. For batch type 1 with
            // a non-empty batchToUids, the total is multiplied by the number of ids that
            // AnimationUtils2.countIds finds, so 4 ids give 120.
            val num = gift.playGift.count * gift.playGift.gift.starlight
            star = if (gift.batchType != 1) {
                num.toLong()
            } else if (!TextUtils.isEmpty(gift.batchToUids)) {
                (num * AnimationUtils2.countIds(gift.batchToUids)).toLong()
            } else {
                num.toLong()
            }
            KtvRoomManager.roomState.addStars(star)
        }
    }

    private fun onGuardian(bean: GuardianBean?) {
        if (bean != null) {
            // starLight goes through toInt() before it is widened, so only its Int conversion is
            // added.
            KtvRoomManager.roomState.addStars(bean.starLight.toInt().toLong())
        }
    }

    private fun reportTotalTime() {
        val totalTime = SystemClock.elapsedRealtime() - startTime
        val params = HashMap<String, Any>()
        params["time"] = totalTime
        // Logs the whole visible time in milliseconds under "time".
        EventLogger.instance().logEvent("", "total_window_time", "", params)
    }

    private fun reportMinimize() {
        KtvRoomManager.roomState.let { roomState ->
            val baseLogParams = roomState.getBaseLogParams()
            val logExtras = roomState.logExtras
            // Duration, result "initiative" and the log record's fields are merged into the base
            // room params; the page source falls back to an empty string.
            baseLogParams["duration"] = SystemClock.elapsedRealtime() - startTime
            baseLogParams["result"] = "initiative"
            roomState.logExtras?.logRecord?.putInto(baseLogParams)
            EventLogger.instance().logPageEvent("party_room", "minimize", logExtras?.pageRecord?.source ?: "", baseLogParams)
        }
    }
}
