/*
 * Bridges the app's voice-chat interface to the ZorroRtcEngine SDK. joinRoom stores the wanted
 * session (user, role, room) in the m-prefixed fields and logs in. onLogInState then sets up a
 * call whose direction follows the role. On success, onCallSetUp copies that wanted state into
 * voiceChatStat, starts local recording for role 2, starts charging time and starts the periodic
 * reconnect check. The reconnect check compares the wanted fields with voiceChatStat and pushes
 * pending role changes to the SDK. Connection failures set one of the reset flags, close the call
 * and log out, and onLogOutState then logs in again; this repeats until the shared failure count
 * reaches five.
 */
package com.lorrenia.voicechat.zorro

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.system.Os
import android.text.TextUtils
import com.lorrenia.common.utils.LiveActionTracker
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.quasato.audio.effect.EffectType
import com.lorrenia.quasato.controller.AudioController2
import com.lorrenia.quasato.controller.ChatController
import com.lorrenia.quasato.controller.VocalChallengeController
import com.lorrenia.quasato.general.latency.AudioConfigManager
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils
import com.lorrenia.voicechat.VoiceChatCallback
import com.lorrenia.voicechat.VoiceChatEngine
import com.lorrenia.voicechat.common.VoiceLogger
import com.lorrenia.voicechat.common.VoiceUserState
import media.ushow.zorro.ZorroRtcEngine

class ZorroVoiceChatImpl : VoiceChatEngine, ZorroRtcEngine.Observer {

    private val tag = "ZorroVoiceChatImpl"
    /**
     * Saved by initSdk and handed to startRecord, which returns -1 without starting a recording
     * when it is null.
     */
    private var context: Context? = null
    private var audioController: AudioController2? = null
    private var callback: VoiceChatCallback? = null
    /**
     * Wanted session state: set together by joinRoom, changed by changeRole, zeroed by
     * leaveChannelWithConfig, and compared with voiceChatStat by isSessionSynced.
     */
    private var mUserId: Long = 0
    private var mUserRole: Int = 0
    private var mRoomId: Long = 0
    private var mConnected: Boolean = false
    /**
     * -1 after destroy. 0 selects ChatController, the "ChatRoom" scene and communication audio
     * mode at init. 1 selects VocalChallengeController. Any other value creates no controller, so
     * startRecord reports 0 without recording.
     */
    private var mMode = -1
    /**
     * Epoch seconds at which the call was set up; 0 means no charging period is open, so nothing
     * is reported on leave.
     */
    private var mChargeStartTimestamp: Long = 0
    /**
     * Set by setVoiceMuted (true only for 1) and reapplied to the audio controller as setPitch(1
     * or 0) after every successful call setup.
     */
    private var mVoiceMuted = false

    /**
     * Recomputed from mMode on each joinChannelWithConfig and reused unchanged when onLogOutState
     * logs in again after a failure.
     */
    private var mZorroSceneName = "TakeTheMic"

    private var mTestAudioCodec: Int = 0
    private var mTestAudioHighQuality: Boolean = false

    private var rtcEngine: ZorroRtcEngine? = null
    /**
     * Counts reconnect runs that found the session out of sync. Only stopReconnectTimer resets it,
     * so in-sync runs do not clear it.
     */
    private var mReconnectCount: Int = 0

    /**
     * State confirmed by SDK callbacks, as opposed to the wanted m-fields. getLocalUser returns
     * this same object, so holders see later changes.
     */
    private var voiceChatStat = VoiceUserState(2)

    /**
     * User ids treated as broadcasters (own role 2 or a remote media stream added); the value is
     * always 1. onMediaStreamRemoved uses membership to decide whether to report onUserLeft.
     */
    private val broadcasterMap = HashMap<Long, Int>()

    private fun setSessionState(userId: Long, role: Int, roomId: Long, connected: Boolean) {
        this.mUserId = userId
        this.mUserRole = role
        this.mRoomId = roomId
        this.mConnected = connected
    }

    /**
     * Zeroing mUserId here is what stops onLogOutState from logging in again and makes changeRole
     * return -3 after a leave.
     */
    private fun resetSessionState() {
        this.mUserId = 0
        this.mUserRole = 0
        this.mRoomId = 0
        this.mConnected = false
    }

    /**
     * Only a successful onCallSetUp calls this, so voiceChatStat.connected becomes true only after
     * the SDK has set up the call.
     */
    private fun updateVoiceStat(userId: Long, role: Int, roomId: Long, connected: Boolean) {
        voiceChatStat.uid = userId
        voiceChatStat.role = role
        voiceChatStat.roomId = roomId
        voiceChatStat.connected = connected
    }

    /**
     * Also empties broadcasterMap, so after a reset no remote user is known as a broadcaster until
     * streams are added again.
     */
    private fun resetVoiceStat() {
        voiceChatStat.connected = false
        broadcasterMap.clear()
        voiceChatStat.reset()
    }

    /**
     * The uid is not compared. Example: wanted role 2, room 7, connected and confirmed role 2,
     * room 7, connected gives true, so joinRoom returns false and reconnect does nothing.
     */
    private val isSessionSynced: Boolean
        get() = mConnected == voiceChatStat.connected && mUserRole == voiceChatStat.role && mRoomId == voiceChatStat.roomId


    /**
     * Chooses the SDK audio mode and the isCommunicationMode flag for recording. It starts from
     * the business mode, and each failed recording attempt flips it for the rest of the object's
     * life.
     */
    private var mSupportAudioModeCommunication: Boolean = true

    /**
     * Calls destroy first, which leaves any channel and clears the callback, so setCallback must
     * come after initSdk. Returns whether an engine instance was obtained.
     */
    fun initSdk(mode: Int, context: Context): Boolean {
        LiveActionTracker.INSTANCE.track("party", "initSDK_zorro", "mode=$mMode")
        this.context = context
        if (this.context != null) {
            destroy()
            mMode = mode
            mSupportAudioModeCommunication = mMode == 0
            rtcEngine = ZorroRtcEngine.getInstance()
            rtcEngine?.init(context, this, "voicechat.example")
            VoiceLogger.infoTagged(tag, "init sdk: " + getStreamType() + ", " + getSdkVersion() + ", mode: " + mMode)
        }
        return rtcEngine != null
    }

    /**
     * Order matters: leaveChannelWithConfig still needs rtcEngine to close the call and log out,
     * so the engine and observer are dropped only afterwards.
     */
    override fun destroy() {
        VoiceLogger.infoTagged(tag, "destroy sdk")
        LiveActionTracker.INSTANCE.track("party", "destroySDK_zorro")
        leaveChannelWithConfig()
        resetVoiceStat()
        // Detaching the observer stops further SDK callbacks from reaching this instance after
        // teardown.
        rtcEngine?.setObserver(null)
        rtcEngine = null
        callback = null
        mMode = -1
    }

    /**
     * Stopping first keeps a single pending chain. The first check runs after 500 ms, and
     * reconnectTask then reposts itself every reconnectIntervalMs.
     */
    private fun startReconnectTimer() {
        stopReconnectTimer()
        mainHandler.postDelayed(reconnectTask, 500L)
    }

    private fun stopReconnectTimer() {
        mReconnectCount = 0
        mainHandler.removeCallbacks(reconnectTask)
    }

    private fun stopMediaRecorder() {
        if (audioController != null) {
            audioController?.destroy()
            audioController = null
        }
    }

    /**
     * Always replaces any existing controller. Returns the startRecording result, -1 when context
     * is null, or 0 when mMode created no controller. A nonzero result destroys the controller, so
     * later music calls do nothing.
     */
    private fun startRecord(context: Context?, isCommunicationMode: Boolean): Int {
        if (audioController != null) {
            audioController?.destroy()
            audioController = null
        }

        if (mMode == 0) {
            audioController = ChatController()
        } else if (mMode == 1) {
            audioController = VocalChallengeController()
        }
        // Fixed controller setup for each new recording; the volume and pitch values are applied
        // as given, before recording starts.
        audioController?.setMonitorMode(2)
        audioController?.setSoundVolume(2, 80)
        audioController?.setSoundVolume(1, 30)
        audioController?.applyPitch(50)
        val recordConfig = RecordDataUtils.get()
        var delay: Int = recordConfig.getRecordDelay()
        // -9999 from the stored config means no record delay was saved, so the default delay is
        // used instead.
        if (delay == -9999) {
            delay = RecordDataUtils.get().getDefaultRecordDelay().toInt()
        }
        audioController?.setUseFixedSampleRate(true)
        val ret: Int = audioController?.startRecording(
            context ?: return -1, AudioConfigManager.getAudioConfig(), delay.toDouble(), isCommunicationMode
        ) ?: 0
        VoiceLogger.infoTagged(tag, "startRecord ret:$ret")
        LiveActionTracker.INSTANCE.track("party", "startRecord_zorro", "ret=$ret", "isCommunicationMode=$isCommunicationMode")
        // On success the effect is reset and callback.onStreamStart fires; on failure the
        // half-built controller is torn down before the code returns to the caller.
        if (ret != 0) {
            stopMediaRecorder()
        } else {
            audioController?.setEffect(EffectType.NONE)
            callback?.onStreamStart()
        }
        return ret
    }

    /**
     * Reads the confirmed role in voiceChatStat, not mUserRole, so voiceChatStat must already be
     * updated. Roles other than 2 stop recording and always return 0, so the audio-mode retry in
     * the callers only happens for role 2.
     */
    private fun setRecordState(isCommunicationMode: Boolean): Int {
        VoiceLogger.infoTagged(
            tag, "set record state: " + mUserRole + ", "
                + voiceChatStat.role
        )
        LiveActionTracker.INSTANCE.track("party", "setRecordState_zorro", "role=" + voiceChatStat.role)
        return if (voiceChatStat.role == 2) {
            startRecord(context, isCommunicationMode)
        } else {
            stopMediaRecorder()
            0
        }
    }

    override fun setCallback(callback: VoiceChatCallback) {
        VoiceLogger.infoTagged(tag, "set callback: $callback")
        this.callback = callback
    }

    override fun setAudioCodec(audioCodec: Int, highQuality: Boolean) {
        VoiceLogger.infoTagged(tag, "set audio codec: $audioCodec, highQuality: $highQuality")
        mTestAudioCodec = audioCodec
        mTestAudioHighQuality = highQuality
    }

    /**
     * Stores the wanted state with connected = true before checking sync. A repeated call for an
     * already confirmed session returns false without touching the SDK. Otherwise it returns true
     * when logIn returned 0 or no engine exists; the actual join finishes asynchronously in
     * onLogInState and onCallSetUp.
     */
    override fun joinRoom(userId: Long, userRole: Int, roomId: Long): Boolean {
        VoiceLogger.infoTagged(
            tag, "join channel: uid: " + userId + ", role: " + userRole +
                ", roomId: " + roomId + ", mRoomId: " + voiceChatStat.roomId + ", connected: " +
                voiceChatStat.connected
        )

        LiveActionTracker.INSTANCE.track("party", "joinRoom_zorro", "uid=$userId", "role=$userRole", "roomId=$roomId")
        setSessionState(userId, userRole, roomId, true)
        if (isSessionSynced) {
            return false
        }

        val ret: Int? = joinChannelWithConfig(userId, roomId, userRole)
        return ret == null || ret == 0
    }

    /**
     * Role used for the current login. It picks the call direction in onLogInState and is copied
     * into voiceChatStat when the call is set up.
     */
    private var channelRole: Int = 0
    private fun joinChannelWithConfig(userId: Long, roomId: Long, crole: Int): Int? {
        LiveActionTracker.INSTANCE.track("party", "joinChannelWithConfig_zorro", "uid=$userId", "roomId=$roomId", "role=$crole")

        VoiceLogger.infoTagged(
            tag,
            "joinChannelWithConfig audio codec: $mTestAudioCodec, audio high quality: $mTestAudioHighQuality"
        )
        channelRole = crole
        // Point the SDK at the test servers only while the test environment is enabled
        if (AppPreferences2.getZorroSdkTestEnvEnable()) {
            // Os.setenv and Os.unsetenv are available only from API 21, so older devices keep
            // their environment. Exceptions here are printed and the login still continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    Os.setenv("ZORRO_LOAD_BALANCER_URL", "http://203.0.113.10:7004/sfu_lb/sfu_server/v2", true)
                    Os.setenv("ZORRO_SIGNAL_SERVER_PORT", "7002", true)
                    Os.setenv("ZORRO_SIGNAL_SERVER_DOMAIN", "203.0.113.10", true)
                    Os.setenv("ZORRO_SIGNAL_SERVER_ADDRESS", "203.0.113.10", true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    Os.unsetenv("ZORRO_LOAD_BALANCER_URL")
                    Os.unsetenv("ZORRO_SIGNAL_SERVER_PORT")
                    Os.unsetenv("ZORRO_SIGNAL_SERVER_DOMAIN")
                    Os.unsetenv("ZORRO_SIGNAL_SERVER_ADDRESS")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        if (mMode == 0) {
            mZorroSceneName = "ChatRoom"
        } else {
            mZorroSceneName = "TakeTheMic"
        }

        // Unmutes at the SDK level for the new login; onCallSetUp later reapplies
        // voiceChatStat.muted once the call is up.
        rtcEngine?.muteLocalAudioStream(false)

        rtcEngine?.setProfile(ZorroRtcEngine.Profile.PROFILE_VOICE_CHAT_ROOM)

        // The return value goes back to joinRoom; a success here only means the login request was
        // accepted, and the outcome arrives in onLogInState.
        return rtcEngine?.logIn(mZorroSceneName, roomId.toString(), userId.toString(), loginPassword, "",
            true, 20000)
    }

    override fun leaveRoom() {
        VoiceLogger.infoTagged(tag, "leave channel")
        LiveActionTracker.INSTANCE.track("party", "leaveRoom_zorro")
        leaveChannelWithConfig()
    }

    /**
     * Order: close the call and log out, stop recording and the reconnect loop, and report
     * charging while voiceChatStat still holds the uid and room. Then restore normal audio mode
     * and clear the wanted state. voiceChatStat itself is not reset here; that happens in
     * onCallClosedDown or destroy.
     */
    private fun leaveChannelWithConfig() {
        VoiceLogger.infoTagged(tag, "leaveChannelWithConfig")
        LiveActionTracker.INSTANCE.track("party", "leaveChannelWithConfig_zorro", "uid=$mUserId")
        backgroundMusicPath = ""
        this.rtcEngine?.closeDownCall(false)
        this.rtcEngine?.logOut(false)
        stopMediaRecorder()
        stopReconnectTimer()
        updateChargingState(false)
        DeviceUtils3.setAudioMode(App.INSTANCE.applicationContext, AudioManager.MODE_NORMAL)
        resetSessionState()
    }

    /**
     * Consecutive failures shared by onError and onCallSetUp. It is reset only by a successful
     * call setup; once it reaches 5, failures are reported as -1002 instead of retried.
     */
    private var connectFailCount: Int = 0

    /**
     * The reset flags mark a close and logout done on purpose for a retry. onCallClosedDown keeps
     * state while any flag is set, and onLogOutState logs in again and clears all of them.
     */
    private var resetForConnectFail = false
    private var resetForSignalFail = false
    private var resetForServiceUpdate = false
    private var resetForCallSetUpFail = false

    /**
     * Both the reconnect loop and onError's handling run on the main looper, which keeps them in
     * order with each other.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val reconnectIntervalMs = 5000L
    private val mMaxReconnectCount = 5

    // 当前游标，记录退避分层级别 from 1 to n
    private var backOffLevel = 0
    /**
     * Reposting happens before reconnect runs. When reconnect gives up, leaveChannelWithConfig's
     * stopReconnectTimer removes this fresh post, which ends the loop.
     */
    private val reconnectTask = object : Runnable {

        override fun run() {
            mainHandler.postDelayed(this, reconnectIntervalMs)
            reconnect()
        }

    }

    /**
     * Call-setup timeout passed to setUpCall. onCallSetUp raises it by 5000 per back-off level and
     * restores it on success. Example: after two failures it is 20000 + 2 * 5000 = 30000.
     */
    private var setUpTimeoutMs = 20000

    /**
     * Runs every reconnectIntervalMs after a successful setup. Each out-of-sync run counts, and
     * the sixth one leaves the channel and reports onConnectionLost. Only a role mismatch while
     * connected is acted on; other mismatches just add to the count.
     */
    fun reconnect() {
        if (isSessionSynced) {
            return
        }

        mReconnectCount++
        if (mReconnectCount > mMaxReconnectCount) {
            leaveChannelWithConfig()
            callback?.onConnectionLost()
            return
        }
        VoiceLogger.infoTagged(
            tag, ("reconnect: roomId: [" + voiceChatStat.roomId + "->" + mRoomId
                + "], role: [" + voiceChatStat.role + "->" + mUserRole + "], connected: ["
                + voiceChatStat.connected + "->" + mConnected + "]")
        )
        LiveActionTracker.INSTANCE.track(
            "party", "reconnect_zorro", "connected=" + voiceChatStat.connected, "mRole=" + mUserRole,
            "StatRole=" + voiceChatStat.role
        )
        // Pushing the wanted role means SENDRECV for role 2 and RECVONLY otherwise.
        // onUserRoleChanged then writes it into voiceChatStat, so the next run finds the session
        // in sync.
        if (voiceChatStat.connected && mUserRole != voiceChatStat.role) {
            LiveActionTracker.INSTANCE.track("party", "setClientRole_zorro", "role=$mUserRole")
            if (mUserRole == 2) {
                this.rtcEngine?.setMediaDirection(ZorroRtcEngine.MediaDirection.MEDIA_SENDRECV)
            } else {
                this.rtcEngine?.setMediaDirection(ZorroRtcEngine.MediaDirection.MEDIA_RECVONLY)
            }
            onUserRoleChanged(mUserId, mUserRole)
        }
    }

    override fun getLocalUser(): VoiceUserState {
        VoiceLogger.infoTagged(tag, "VoiceChatStat: $voiceChatStat")
        return voiceChatStat
    }

    /**
     * Returns a new snapshot of the wanted uid, room and role; connected and muted are not set
     * here.
     */
    override fun getRoomInfo(): VoiceUserState {
        val state: VoiceUserState = VoiceUserState(2)
        state.uid = mUserId
        state.roomId = mRoomId
        state.role = mUserRole
        return state
    }

    /**
     * Returns -3 without a session, 0 when nothing needs doing or the change waits for the call,
     * and 1 when the change was applied or a login was started. Example: connected as role 1,
     * changeRole(2) switches to SENDRECV, starts recording through onUserRoleChanged and returns
     * 1.
     */
    override fun changeRole(role: Int): Int {
        LiveActionTracker.INSTANCE
            .track(
                "party", "changeRole_zorro", "role=" + role, "mRole=" + mUserRole,
                "roomId=" + mRoomId, "mUserId=" + mUserId
            )
        if (mUserRole == 0 || mRoomId == 0L || mUserId == 0L) {
            LiveActionTracker.INSTANCE.track("party", "changeRole_zorro", "roleState=-3")
            return -3
        }

        // The confirmed role already matches, so there is nothing to send to the SDK.
        if (voiceChatStat.connected && role == voiceChatStat.role) {
            LiveActionTracker.INSTANCE.track("party", "changeRole_zorro", "roleState=0")
            return 0
        }

        if (mUserRole == role) {
            LiveActionTracker.INSTANCE.track("party", "changeRole_zorro", "role=$role", "roleState=0")
            return 0
        }

        // Stored before the connection checks, so a change requested before the call is up is
        // applied later by the reconnect loop.
        mUserRole = role
        if (!mConnected) {
            // 曾经调用过leave
            joinChannelWithConfig(mUserId, mRoomId, mUserRole)
            return 1
        }

        // Logged in but the call is not confirmed yet; the reconnect loop applies the new role
        // once onCallSetUp has started it.
        if (!voiceChatStat.connected) {
            return 0
        }

        LiveActionTracker.INSTANCE.track("party", "setClientRole_zorro", "role=$role")

        if (role == 2) {
            rtcEngine?.setMediaDirection(ZorroRtcEngine.MediaDirection.MEDIA_SENDRECV)
        } else {
            rtcEngine?.setMediaDirection(ZorroRtcEngine.MediaDirection.MEDIA_RECVONLY)
        }

        onUserRoleChanged(mUserId, role)
        return 1
    }

    /**
     * Repeated calls with the same value return early. The state lives in voiceChatStat.muted, so
     * it is reapplied at the next call setup.
     */
    override fun muteLocalAudio(mute: Boolean) {
        VoiceLogger.infoTagged(tag, "mute local audio: " + voiceChatStat.muted + " -> " + mute)
        LiveActionTracker.INSTANCE.track("party", "muteLocalAudio_zorro", "mute=" + mute)
        if (voiceChatStat.muted == mute) return
        voiceChatStat.muted = mute
        rtcEngine?.muteLocalAudioStream(mute)
        callback?.onMuteChanged(mute)
    }

    override fun muteRemoteAudio(userId: Long, mute: Boolean) {
        LiveActionTracker.INSTANCE.track("party", "muteRemoteAudio_zorro", "uid=$userId", "mute=$mute")
        VoiceLogger.infoTagged(tag, "mute remote audio: userId: $userId, $mute")
        rtcEngine?.muteRemoteSpeaker(userId.toString(), mute)
    }

    override fun getBusinessMode(): Int {
        return mMode
    }

    /**
     * The SDK reports broadcaster ids as strings; empty ones are skipped and the rest are parsed
     * to Long.
     */
    override fun getAudioSpeakers(): Array<Long> {
        val broadcasters = mutableListOf<Long>()
        rtcEngine?.getBroadcasters()?.forEach { broadcaster ->
            VoiceLogger.infoTagged(tag, "getAudioSpeakers broadcaster:$broadcaster")
            if (!TextUtils.isEmpty(broadcaster)) {
                broadcasters.add(broadcaster.toLong())
            }
        }
        VoiceLogger.infoTagged(tag, "getAudioSpeakers size:${broadcasters.size}")
        return broadcasters.toTypedArray()
    }

    private val loginPassword: String = "123456"

    /**
     * Returns true whatever the SDK does with the request, including when there is no engine.
     */
    override fun kickUser(userId: Long): Boolean {
        LiveActionTracker.INSTANCE.track("party", "kickChannelUser_zorro", "uid=$userId")
        rtcEngine?.kickOut(userId.toString())
        return true
    }

    /**
     * This and the following music methods act on audioController, which exists only while a
     * recording session is running, so they do nothing otherwise.
     */
    override fun loadBackgroundMusic(filePath: String) {
        audioController?.setFilePath(filePath)
    }

    /**
     * Set by playBackgroundMusic and cleared by stopBackgroundMusic and leaveChannelWithConfig.
     */
    private var backgroundMusicPath = ""

    override fun playBackgroundMusic(filePath: String) {
        backgroundMusicPath = filePath
        audioController?.startWithFile(filePath)
    }

    /**
     * Kept here so getBackgroundMusicVolume can answer even when there is no controller; it starts
     * at 50.
     */
    private var musicVolume = 50

    override fun setBackgroundMusicVolume(volume: Int) {
        musicVolume = volume
        audioController?.applyPitch(volume)
    }

    override fun setBackgroundMusicPosition(position: Long) {
        VoiceLogger.infoTagged(tag, "setBackgroundMusicPosition position:$position")
        audioController?.seekTo(position)
    }

    override fun getBackgroundMusicVolume(): Int {
        return musicVolume
    }

    override fun getBackgroundMusicFilePath(): String {
        VoiceLogger.infoTagged(tag, "getBackgroundMusicFilePath musicFilePath:$backgroundMusicPath")
        return backgroundMusicPath
    }

    override fun stopBackgroundMusic() {
        backgroundMusicPath = ""
        audioController?.pause()
    }

    override fun resumeBackgroundMusic() {
        audioController?.mute()
    }

    override fun pauseBackgroundMusic() {
        audioController?.resume()
    }

    /**
     * -1 signals that there is no controller; the same holds for getBackgroundMusicPosition.
     */
    override fun getBackgroundMusicDuration(): Long {
        return audioController?.getDuration() ?: -1
    }

    override fun getBackgroundMusicPosition(): Long {
        return audioController?.getPosition() ?: -1
    }

    override fun isVoiceMuted(): Boolean {
        return mVoiceMuted
    }

    /**
     * 1 means muted, and any other value unmutes. The raw int goes to the controller, and
     * onCallSetUp replays the stored flag as 1 or 0.
     */
    override fun setVoiceMuted(mute: Int) {
        LiveActionTracker.INSTANCE.track("party", "setVoiceMute_zorro", "mute=$mute")
        VoiceLogger.infoTagged(tag, "setVoiceMute mute:$mute")
        mVoiceMuted = mute == 1
        audioController?.setPitch(mute)
    }

    override fun isLocalAudioMuted(): Boolean {
        return voiceChatStat.muted
    }

    override fun setMusicListener(chatEndListener: AudioController2.ChatEndListener) {
        audioController?.bindChatEndListener(chatEndListener)
    }

    /**
     * Returns the controller status, or 0 when there is no controller.
     */
    override fun isBackgroundMusicPlaying(): Int {
        VoiceLogger.infoTagged(tag, "backgroundMusicIsPlaying IN")
        val ret = audioController?.getStatus() ?: 0
        VoiceLogger.infoTagged(tag, "backgroundMusicIsPlaying OUT ret=$ret")
        return ret
    }

    /**
     * true opens a period and false closes it. Clearing the start after reporting makes a second
     * close a no-op, so repeated leaves report once.
     */
    private fun updateChargingState(connected: Boolean) {
        if (connected) {
            mChargeStartTimestamp = System.currentTimeMillis() / 1000
        } else {
            if (mChargeStartTimestamp == 0L) return
            reportChargingInfo()
            clearChargingStart()
        }
    }

    /**
     * Durations are in whole seconds. Example: start 1000 and now 1090 give total_audio_time 90.
     * The ids come from voiceChatStat, which is still filled when leaveChannelWithConfig calls
     * this.
     */
    private fun reportChargingInfo() {
        val currTimestamp = System.currentTimeMillis() / 1000
        VoiceLogger.infoTagged(
            tag, ("update charging info: [" + currTimestamp + "-" + mChargeStartTimestamp
                + "=" + (currTimestamp - mChargeStartTimestamp) + "], " + voiceChatStat.uid
                + ", " + voiceChatStat.roomId)
        )
        val params = HashMap<String, Any?>()
        params["user_id"] = voiceChatStat.uid
        params["room_id"] = voiceChatStat.roomId
        params["call_type"] = "audio"
        params["start_time"] = mChargeStartTimestamp
        params["end_time"] = currTimestamp
        params["total_audio_time"] = currTimestamp - mChargeStartTimestamp
        params["business_mode"] = mMode
        params["stream_type"] = getStreamType();
        params["sdk_version"] = getSdkVersion();
        EventLogger.getInstance().logEvent("party_room", "ktv_chat", "expense", null, params)
    }

    private fun clearChargingStart() {
        mChargeStartTimestamp = 0
    }

    /**
     * Called once the SDK direction matches the new role. It updates the confirmed role before
     * setRecordState, which reads it. The retry below flips the audio mode at most once per call
     * and does not check the second result.
     */
    private fun onUserRoleChanged(userId: Long, userRole: Int) {
        LiveActionTracker.INSTANCE
            .track("party", "onUserRoleChanged_zorro", "uid=$userId", "userRole=$userRole")
        VoiceLogger.infoTagged(tag, "onUserRoleChanged: userId:" + userId + ", role: userRole")
        callback?.onStatusChanged(userRole)
        voiceChatStat.role = userRole
        updateBroadcasterMap(userId, userRole)

        // Recording failed in the current audio mode: switch the mode and try once more
        if (setRecordState(mSupportAudioModeCommunication) != 0) {
            mSupportAudioModeCommunication = !mSupportAudioModeCommunication
            VoiceLogger.infoTagged(
                tag,
                "onUserRoleChanged setAudioMode supportAudioModeCommunication:$mSupportAudioModeCommunication"
            )
            if (mSupportAudioModeCommunication) {
                this.rtcEngine?.setAudioMode(ZorroRtcEngine.AudioMode.AUDIO_MODE_COMMUNICATION)
            } else {
                this.rtcEngine?.setAudioMode(ZorroRtcEngine.AudioMode.AUDIO_MODE_MEDIA)
            }

            setRecordState(mSupportAudioModeCommunication)
        }
    }

    /**
     * Role 2 adds the user and any other role removes it; removing an absent id changes nothing.
     */
    private fun updateBroadcasterMap(userId: Long, userRole: Int) {
        if (userRole == 2) {
            broadcasterMap[userId] = 1
        } else {
            if (broadcasterMap.containsKey(userId)) broadcasterMap.remove(userId)
        }
    }

    /**
     * Builds an audio-only Opus call in the given direction with the current setup timeout. The
     * result is not used by onLogInState, and the outcome arrives in onCallSetUp. Returns 0 when
     * there is no engine.
     */
    private fun setupCall(direction: ZorroRtcEngine.MediaDirection): Int {
        this.rtcEngine?.setAudioSource(true, 48000, 1)
        val audioMode = if (mSupportAudioModeCommunication) ZorroRtcEngine.AudioMode.AUDIO_MODE_COMMUNICATION else ZorroRtcEngine.AudioMode.AUDIO_MODE_MEDIA
        val config = ZorroRtcEngine.MediaConfig(
            ZorroRtcEngine.MediaType.MEDIA_AUDIO,
            direction,
            640,
            480,
            800,
            300,
            false,
            true,
            ZorroRtcEngine.AudioCodec.AUDIO_CODEC_OPUS,
            false,
            "",
            null
        )

        return this.rtcEngine?.setUpCall(config, 0, setUpTimeoutMs) ?: 0
    }

    /**
     * Reports only users with a positive uid whose level is above VolumeNotifyThreshold, and only
     * as speaking; no stop-speaking event is sent from here.
     */
    override fun onAudioVolumeIndication(infos: Array<out ZorroRtcEngine.AudioVolumeInfo>?) {
        infos?.forEach { info ->
            val uid = info.uid.toLong()
            val level = info.level
            if (level > VolumeNotifyThreshold && uid > 0) {
                callback?.onSpeakingChanged(uid, true, level)
            }
        }

    }

    private val VolumeNotifyThreshold: Int = 1000

    override fun getStreamType(): String {
        return "ZORRO"
    }

    override fun getSdkVersion(): String {
        return ""
    }

    override fun onAudioStreamChanged(streamCount: Int, opted: Boolean) {
    }

    /**
     * A null id is reported as user 0.
     */
    override fun onFirstAudioFrameDecoded(userId: String?) {
        LiveActionTracker.INSTANCE.track("party", "onFirstAudioFrameDecoded_zorro")
        VoiceLogger.infoTagged(tag, "onFirstRemoteAudioFrameComing: $userId")
        callback?.onUserUpdated(userId?.toLong() ?: 0)
    }

    /**
     * While any reset flag is set, the close belongs to a retry, so the confirmed state is kept
     * and no exit is reported. The flags stay set for onLogOutState to clear.
     */
    override fun onCallClosedDown() {
        VoiceLogger.infoTagged(
            tag,
            ("onCallClosedDown resetForConnectFail:"
                + resetForConnectFail + " resetForSignalFail:" + resetForSignalFail
                + " mResetForCallSetUpFail:" + resetForCallSetUpFail)
        )
        if (resetForConnectFail) {
            LiveActionTracker.INSTANCE.track("party", "onCallClosedDown_zorro", "desc=mResetForConnectFail")
        }
        if (resetForCallSetUpFail) {
            LiveActionTracker.INSTANCE.track("party", "onCallClosedDown_zorro", "desc=mResetForCallSetUpFail")
        }
        if (resetForSignalFail) {
            LiveActionTracker.INSTANCE.track("party", "onCallClosedDown_zorro", "desc=mResetForSignalFail")
        }
        if (resetForServiceUpdate) {
            LiveActionTracker.INSTANCE.track("party", "onCallClosedDown_zorro", "desc=mResetForServiceUpdate")
        }
        if (!(resetForConnectFail || resetForSignalFail || resetForCallSetUpFail || resetForServiceUpdate)) {
            resetVoiceStat()
            callback?.onRoomExited()
        }
    }

    /**
     * Any added stream makes the user a broadcaster for broadcasterMap; a null id is ignored.
     */
    override fun onMediaStreamAdded(userId: String?, mediaType: ZorroRtcEngine.MediaType?) {
        LiveActionTracker.INSTANCE
            .track("party", "onMediaStreamAdded_zorro", "uid=$userId", "mediaType=$mediaType")
        VoiceLogger.infoTagged(tag, "onMediaStreamAdded: userId: $userId, mediaType: $mediaType")
        userId?.let {
            updateBroadcasterMap(it.toLong(), 2)
            callback?.onUserJoined(it.toLong())
        }
    }

    /**
     * The flags are only tracked here; the re-login below needs both a live session (a nonzero
     * mUserId) and at least one flag.
     */
    override fun onLogOutState(state: ZorroRtcEngine.State?) {
        VoiceLogger.infoTagged(tag, "onLogOutState: $state ")

        if (resetForConnectFail) {
            LiveActionTracker.INSTANCE.track(
                "party",
                "onLogOutState_zorro",
                "state=$state",
                "desc=mResetForConnectFail",
                "uid=$mUserId"
            )
        }

        if (resetForCallSetUpFail) {
            LiveActionTracker.INSTANCE.track(
                "party",
                "onLogOutState_zorro",
                "state=$state",
                "desc=mResetForCallSetUpFail",
                "uid=$mUserId"
            )
        }

        if (resetForSignalFail) {
            LiveActionTracker.INSTANCE.track(
                "party",
                "onLogOutState_zorro",
                "state=$state",
                "desc=mResetForSignalFail",
                "uid=$mUserId"
            )
        }

        if (resetForServiceUpdate) {
            LiveActionTracker.INSTANCE.track(
                "party",
                "onLogOutState_zorro",
                "state=$state",
                "desc=mResetForServiceUpdate",
                "uid=$mUserId"
            )
        }

        // 连接失败重连, 或退出后检查重连情况
        if (mUserId != 0L) {
            // One login attempt clears every flag; if it fails again, onCallSetUp or onError set a
            // flag again and the cycle repeats.
            if (resetForConnectFail || resetForCallSetUpFail || resetForSignalFail || resetForServiceUpdate) {
                rtcEngine?.setProfile(ZorroRtcEngine.Profile.PROFILE_VOICE_CHAT_ROOM)
                rtcEngine?.logIn(
                    mZorroSceneName, mRoomId.toString(), mUserId.toString(), loginPassword, "",
                    true, 20000
                )
                resetForConnectFail = false
                resetForCallSetUpFail = false
                resetForSignalFail = false
                resetForServiceUpdate = false
            }
        }
    }

    /**
     * The local stats go out under uid 0, and each remote transport entry goes out under its own
     * uid. The zeros passed are fixed values.
     */
    override fun OnRtcStats(rtcstatus: ZorroRtcEngine.RtcStats?) {
        rtcstatus?.let {
            it.localAudioStats?.also {
                callback?.onVolumeLevel(0, it.sentBitrateKbps, it.lostPercent, it.delayMs)
            }
            it.remoteAudioTransportStats?.also {
                for (i in it.indices) {
                    val allStats = (it.get(i).receivedBitrateKbps.toString() + "kbps, " + "lost percent:" +
                        it.get(i).lostPercent + ", uid:" + it.get(i).uid)
                    VoiceLogger.infoTagged(tag, "OnRemoteAudioStats: $allStats")
                    callback?.onAudioStats(
                        rtcstatus.remoteAudioTransportStats.get(i).uid.toLong(),
                        0,
                        rtcstatus.remoteAudioTransportStats.get(i).receivedBitrateKbps,
                        rtcstatus.remoteAudioTransportStats.get(i).lostPercent,
                        rtcstatus.remoteAudioTransportStats.get(i).delayMs,
                        0
                    )
                }
            }
        }
    }

    /**
     * Only SUCCESS is acted on. The audio mode is applied before the call is set up, and the
     * direction follows channelRole from the login.
     */
    override fun onLogInState(code: ZorroRtcEngine.State?) {
        VoiceLogger.infoTagged(tag, "onLogInState: code: $code  ==" + hashCode())
        LiveActionTracker.INSTANCE.track("party", "onLogInState_zorro", "state=" + code)

        if (code == ZorroRtcEngine.State.SUCCESS) {
            // 进房间连接成功
            if (mSupportAudioModeCommunication) {
                this.rtcEngine?.setAudioMode(ZorroRtcEngine.AudioMode.AUDIO_MODE_COMMUNICATION)
            } else {
                this.rtcEngine?.setAudioMode(ZorroRtcEngine.AudioMode.AUDIO_MODE_MEDIA)
            }

            if (channelRole == 2) {
                setupCall(ZorroRtcEngine.MediaDirection.MEDIA_SENDRECV)
            } else {
                setupCall(ZorroRtcEngine.MediaDirection.MEDIA_RECVONLY)
            }
        }
    }

    /**
     * On success the retry state and timeout are reset. voiceChatStat is filled before
     * setRecordState, which reads its role. On failure the call is closed and logged out with
     * resetForCallSetUpFail set, so onLogOutState logs in again.
     */
    override fun onCallSetUp(code: ZorroRtcEngine.State?) {
        VoiceLogger.infoTagged(tag, "onCallSetUp: code: $code")
        LiveActionTracker.INSTANCE.track("party", "onCallSetUp_zorro", "state=" + code, "uid=" + mUserId)
        VoiceLogger.infoTagged(
            tag,
            "onJoinChannelSuccess: channel: $channelRole, mRoomId: $mRoomId, " + "mUserId: $mUserId"
        )

        if (code == ZorroRtcEngine.State.SUCCESS) {
            resetForCallSetUpFail = false
            val roomId = mRoomId
            connectFailCount = 0
            backOffLevel = 0
            setUpTimeoutMs = 20000
            rtcEngine?.enableAudioVolumeIndication(300)
            // Reapplies the mute state kept in voiceChatStat, undoing the unmute from
            // joinChannelWithConfig.
            rtcEngine?.muteLocalAudioStream(voiceChatStat.muted)
            updateVoiceStat(mUserId, channelRole, roomId, true)
            updateBroadcasterMap(mUserId, channelRole)
            updateChargingState(true)

            if (setRecordState(mSupportAudioModeCommunication) != 0) {
                mSupportAudioModeCommunication = !mSupportAudioModeCommunication

                if (mSupportAudioModeCommunication) {
                    this.rtcEngine?.setAudioMode(ZorroRtcEngine.AudioMode.AUDIO_MODE_COMMUNICATION)
                } else {
                    this.rtcEngine?.setAudioMode(ZorroRtcEngine.AudioMode.AUDIO_MODE_MEDIA)
                }

                setRecordState(mSupportAudioModeCommunication)
            }

            if (mVoiceMuted) {
                audioController?.setPitch(1)
            } else {
                audioController?.setPitch(0)
            }

            this.startReconnectTimer()
            callback?.onRoomJoined(mUserId, channelRole, roomId)
        } else {
            // Retry with a longer setup timeout after each failure
            if (connectFailCount < 5) {
                resetForCallSetUpFail = true
                this.rtcEngine?.closeDownCall(true)
                this.rtcEngine?.logOut(true)
                connectFailCount++
                backOffLevel++
                setUpTimeoutMs = 20000 + backOffLevel * 5000
            } else {
                callback?.onError(-1002)
            }
        }
    }

    /**
     * A null code and any code not listed both map to -1099.
     */
    private fun mapErrorCode(code: ZorroRtcEngine.ErrorCode?): Int {
        if (null == code) return -1099
        return when (code) {
            ZorroRtcEngine.ErrorCode.ERROR_LOGIN_TIMEOUT -> -1001
            ZorroRtcEngine.ErrorCode.ERROR_SETUP_CALL_TIMEOUT -> -1002
            ZorroRtcEngine.ErrorCode.ERROR_KICKED_BY_REMOTE -> -1006
            else -> -1099
        }
    }

    /**
     * Handled on the main looper. Media, signal and service-update failures retry through logout
     * while connectFailCount is below 5 and report -1002 after that. The count rises in both
     * cases. Other errors are mapped and passed on.
     */
    override fun onError(code: ZorroRtcEngine.ErrorCode?, msg: String?) {
        LiveActionTracker.INSTANCE.track("party", "onError_zorro", "error=$code", "uid=$mUserId")
        VoiceLogger.infoTagged(tag, "onError: $code")

        postAction {
            if (code == ZorroRtcEngine.ErrorCode.ERROR_MEDIA_CONNECTION_FAILURE
                || code == ZorroRtcEngine.ErrorCode.ERROR_SIGNAL_CONNECTION_FAILURE
                || code == ZorroRtcEngine.ErrorCode.ERROR_SERVICE_UPDATE) {

                if (connectFailCount < 5) {
                    if (code == ZorroRtcEngine.ErrorCode.ERROR_MEDIA_CONNECTION_FAILURE) {
                        resetForConnectFail = true
                    }

                    if (code == ZorroRtcEngine.ErrorCode.ERROR_SIGNAL_CONNECTION_FAILURE) {
                        resetForSignalFail = true
                    }

                    if (code == ZorroRtcEngine.ErrorCode.ERROR_SERVICE_UPDATE) {
                        resetForServiceUpdate = true
                    }

                    this.rtcEngine?.closeDownCall(true)
                    this.rtcEngine?.logOut(true)
                } else {
                    callback?.onError(-1002)
                }

                connectFailCount++
            } else {
                callback?.onError(mapErrorCode(code))
            }
        }
    }

    override fun onFirstMediaFrameSent() {
    }

    override fun onVideoEncodingRateSet(width: Int, height: Int) {
    }

    override fun onVideoKeyFrameRequest() {
    }

    /**
     * onUserLeft fires only for ids known as broadcasters. Role 1 is then passed only to remove
     * the id from the map. A null id becomes 0.
     */
    override fun onMediaStreamRemoved(userId: String?) {
        LiveActionTracker.INSTANCE.track("party", "onMediaStreamRemoved_zorro", "uid=$userId")
        VoiceLogger.infoTagged(tag, "onMediaStreamRemoved: userId: $userId")
        val containsUserId: Boolean = broadcasterMap.containsKey(userId?.toLong())
        if (containsUserId) callback?.onUserLeft(userId?.toLong() ?: 0L)
        updateBroadcasterMap(userId?.toLong() ?: 0L, 1)
    }

    override fun onVideoLayoutReceived(layout: String?) {
    }

    override fun onRoomDestroy(roomId: String?) {
    }

    override fun onFirstVideoFrameDecoded(userId: String?) {
    }

    /**
     * These getters return the wanted state, which may be ahead of the state the SDK has confirmed
     * in voiceChatStat.
     */
    override fun getUserId(): Long {
        return mUserId
    }

    override fun getRole(): Int {
        return mUserRole
    }

    override fun getRoomId(): Long {
        return mRoomId
    }

    private fun postAction(action: () -> Unit) {
        mainHandler.post(action)
    }
}
