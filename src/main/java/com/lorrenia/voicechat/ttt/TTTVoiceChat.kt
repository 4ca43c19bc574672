/*
 * Adapts an RTC engine to the app's voice chat interface by acting as both the engine's event
 * handler and the VoiceChatEngine. Commands such as join, leave, role change and mute go out
 * through rtcEngine, and engine events come back through the overridden handlers, which update
 * channelState and forward to the registered VoiceChatCallback. Two state sets are kept: the
 * requested one (userId, role, roomId, connected), written by public calls, and the confirmed one
 * in channelState, written by engine events. A repeating main-thread task compares the two and
 * re-issues joins or role changes until they match or its retries run out. initSdk must run before
 * setCallback, because setCallback registers this handler on the engine that initSdk creates.
 */
package com.lorrenia.voicechat.ttt

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.lorrenia.common.utils.LiveActionTracker
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.prefs.AppPreferences2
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
import com.bribetix.bean.LocalAudioStats
import com.bribetix.bean.RemoteAudioStats
import com.bribetix.bean.RtcStats
import com.bribetix.library.Constants
import com.bribetix.wstechapi.TTTRtcEngine
import com.bribetix.wstechapi.TTTRtcEngineEventHandler

class TTTVoiceChat : TTTRtcEngineEventHandler(), VoiceChatEngine {

    companion object {
        private const val TAG = "TTTVoiceChatImpl"
    }

    /**
     * Stored by initSdk and passed to startRecording, which returns -1 while it is null.
     */
    private var context: Context? = null
    private var rtcEngine: TTTRtcEngine? = null

    private var callback: VoiceChatCallback? = null

    /**
     * Set by playBackgroundMusic and cleared by stopBackgroundMusic and on every leave;
     * getBackgroundMusicFilePath returns it.
     */
    private var musicFilePath: String = ""

    /**
     * Only stored and returned; each new controller still starts with applyPitch(50), not with
     * this value.
     */
    private var musicVolume = 50

    /**
     * Recreated by each startRecording and nulled by stopRecording, so every music call below does
     * nothing while no controller exists.
     */
    private var musicController: AudioController2? = null

    /**
     * Set by setAudioCodec; at join, a preferred codec is only pushed to the engine when this is
     * 1.
     */
    private var audioCodec: Int = 0
    private var highQuality: Boolean = false
    /**
     * Applied to each new controller at join as pitch 1 when true and 0 when false.
     */
    private var voiceMuted = false

    /**
     * Role passed to the latest joinChannelWithConfig; onJoinChannelSuccess takes it as the
     * confirmed role.
     */
    private var joinRole = 0
    /**
     * Requested state: written by joinRoom and changeRole, zeroed by resetState, and compared
     * against channelState by isStateSynced.
     */
    private var role = 0
    private var userId = 0L
    private var roomId = 0L
    private var connected = false
    /**
     * Join time in epoch seconds; 0 means no open session to report.
     */
    private var chargeStartTime = 0L

    /**
     * -1 while the engine is not initialised; set by initSdk and reset by destroy.
     */
    private var businessMode = -1

    /**
     * Confirmed state, written only from engine events and cleared on leave or destroy.
     */
    private var channelState = VoiceUserState(1)

    /**
     * Keys are uids whose role maps to type 2; the value is always 1 and only key presence is
     * checked.
     */
    private val onlineUsers = HashMap<Long, Int>()

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Delay between watchdog runs after the first one, which runs after 500 ms.
     */
    private val timeoutMs = 5000L

    private var reconnectCount = 0

    /**
     * Counted against consecutive unsynced runs, so the sixth unsynced run in a row gives up.
     */
    private val maxReconnectCount = 5

    /**
     * Selects audio mode type 16001 when true and 16002 when false; flipped when starting
     * recording fails.
     */
    private var communicationMode = true

    // Re-posts itself and tries to bring the channel back to the requested state
    private val reconnectTask = object: Runnable {
        override fun run() {
            // Re-posting before reconnect() keeps the task polling every timeoutMs even after the
            // states match; only cancelReconnect stops it.
            mainHandler.postDelayed(this, timeoutMs)
            reconnect()
        }
    }

    /**
     * Calls destroy first, so a second call tears down any earlier engine and channel. Returns
     * false without creating an engine when there is no stored app id and the mode is neither 0
     * nor 1; businessMode then stays -1.
     */
    fun initSdk(mode: Int, context: Context): Boolean {
        destroy()
        this.context = context
        var appId = AppPreferences2.getTTTAppId()
        // Without a configured app id, fall back to the built-in one for the mode
        if (TextUtils.isEmpty(appId)) {
            appId = when (mode) {
                0 -> "YOUR_TTT_APP_ID_0"
                1 -> "YOUR_TTT_APP_ID_1"
                else -> null
            } ?: return false
        }
        businessMode = mode
        // Only mode 0 starts in communication mode; the value can later be flipped by recording
        // retries.
        communicationMode = businessMode == 0
        rtcEngine = TTTRtcEngine.create(context.applicationContext, appId, null, 5)
        VoiceLogger.infoTagged(
            TAG,
            "init sdk: ${getStreamType()}, ${getSdkVersion()}, mode: $businessMode"
        )
        LiveActionTracker.INSTANCE.track("party", "initSDK_3T", "mode=$businessMode")
        // True only when the engine was created.
        return rtcEngine != null
    }

    override fun setCallback(callback: VoiceChatCallback) {
        VoiceLogger.infoTagged(
            TAG,
            "set callback: $callback"
        )
        this.callback = callback
        // Does nothing before initSdk, because rtcEngine is still null and no events would reach
        // this handler.
        rtcEngine?.setTTTRtcEngineEventHandler(this)
    }


    /**
     * Only stores the values; they are used on the next join.
     */
    override fun setAudioCodec(codec: Int, highQuality: Boolean) {
        VoiceLogger.infoTagged(
            TAG,
            "set audio codec: $codec, highQuality: $highQuality"
        )
        this.audioCodec = codec
        this.highQuality = highQuality
    }

    /**
     * Applies only when a value differs and the confirmed state is connected with role 1.
     * Otherwise the call is dropped and the stored values stay as they were. For example, changing
     * the codec to 1 while connected as role 1 sends preferred codec 5; changing to any other
     * codec sends 2.
     */
    override fun changeAudioCodec(codec: Int, highQuality: Boolean) {
        if (this.audioCodec != codec || this.highQuality != highQuality) {
            if (channelState.connected && channelState.role == 1) {
                VoiceLogger.infoTagged(
                    TAG,
                    "change audio codec: ${this.audioCodec} -> $codec, highQuality: ${this.highQuality} -> $highQuality"
                )
                this.audioCodec = codec
                this.highQuality = highQuality
                rtcEngine?.setPreferAudioCodec(
                    toPreferCodec(codec),
                    31
                )
            }
        }
    }

    private fun saveJoinState(userId: Long, role: Int, roomId: Long, connected: Boolean) {
        this.userId = userId
        this.role = role
        this.roomId = roomId
        this.connected = connected
    }

    private fun resetState() {
        userId = 0L
        role = 0
        roomId = 0L
        connected = false
    }

    private fun syncChannelState(uid: Long, role: Int, roomId: Long, connected: Boolean) {
        channelState.uid = uid
        channelState.role = role
        channelState.roomId = roomId
        channelState.connected = connected
    }

    private fun clearChannelState() {
        channelState.connected = false

        onlineUsers.clear()

        channelState.reset()
    }

    /**
     * Compares connection, role and room but not the uid.
     */
    private fun isStateSynced(): Boolean {
        return connected == channelState.connected && role == channelState.role && roomId == channelState.roomId
    }

    /**
     * Stores the requested state before checking it, so the watchdog sees it even when no join is
     * sent. Returns false when the confirmed state already matches; for example, a repeat join to
     * room 42 with role 1 while confirmed in room 42 as role 1 sends nothing. Returns true when
     * the engine's join returns 0 or the engine is null.
     */
    override fun joinRoom(userId: Long, role: Int, roomId: Long): Boolean {
        VoiceLogger.infoTagged(
            TAG,
            "join channel: uid: $userId, role: $role, roomId: $roomId, mRoomId: ${channelState.roomId}, connected: ${channelState.connected}"
        )
        LiveActionTracker.INSTANCE.track("party", "joinRoom_3T", "uid=$userId", "role=$role", "roomId=$roomId")
        saveJoinState(userId, role, roomId, true)
        if (isStateSynced()) {
            return false
        }
        val res = joinChannelWithConfig(userId, roomId, role)
        return res == null || res == 0
    }

    private fun joinChannelWithConfig(userId: Long, roomId: Long, role: Int): Int? {
        LiveActionTracker.INSTANCE.track("party", "joinChannelWithConfig_3T", "uid=$userId", "roomId=$roomId", "role=$role")
        // The engine is configured before joinChannel so the profile, codec, role and audio mode
        // are in place when the join happens.
        rtcEngine?.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION)
        rtcEngine?.enableAudio()
        rtcEngine?.disableVideo()
        rtcEngine?.enableAudioVolumeIndication(300, 3)
        if (audioCodec == 1) {
            rtcEngine?.setPreferAudioCodec(
                toPreferCodec(audioCodec),
                31
            )
        }
        VoiceLogger.infoTagged(
            TAG,
            "audio codec: $audioCodec, audio high quality: $highQuality"
        )
        joinRole = role
        // Every join starts with the local stream unmuted.
        rtcEngine?.muteLocalAudioStream(false)
        rtcEngine?.setClientRole(toClientRole(role), "")
        if (communicationMode) {
            rtcEngine?.setAudioModeType(16001)
        } else {
            rtcEngine?.setAudioModeType(16002)
        }
        // The room id is sent as its decimal string; onJoinChannelSuccess parses it back.
        return rtcEngine?.joinChannel("", roomId.toString(), userId)
    }

    override fun leaveRoom() {
        VoiceLogger.infoTagged(
            TAG,
            "leave channel"
        )
        LiveActionTracker.INSTANCE.track("party", "leaveRoom_3T")
        leaveChannel()
    }

    /**
     * The watchdog is cancelled before the engine leaves so it does not rejoin, and the usage
     * report is sent while channelState still holds the uid and room. channelState itself is
     * cleared later, in onLeaveChannel.
     */
    private fun leaveChannel() {
        musicFilePath = ""

        stopRecording()
        cancelReconnect()
        updateChargeTime(false)
        rtcEngine?.setAudioModeType(16002)
        rtcEngine?.leaveChannel()
        resetState()
    }

    /**
     * Restarts the watchdog with a zeroed counter; the first check runs after 500 ms and later
     * ones every timeoutMs.
     */
    private fun scheduleReconnect() {
        cancelReconnect()
        mainHandler.postDelayed(reconnectTask, 500L)
    }

    private fun cancelReconnect() {
        reconnectCount = 0
        mainHandler.removeCallbacks(reconnectTask)
    }

    /**
     * When the requested room differs from the confirmed one, it leaves if connected and joins the
     * requested room. When the room is the same but not connected, it joins. When connected to the
     * same room with a different role, it only sets the client role. For example, requested room 7
     * while confirmed in room 5 leads to a leave and then a join of room 7.
     */
    fun reconnect() {
        if (isStateSynced()) {
            reconnectCount = 0
            return
        }
        reconnectCount++
        if (reconnectCount > maxReconnectCount) {
            // leaveChannel also cancels this task, so giving up happens once per run of failures.
            leaveChannel()
            callback?.onConnectionLost()
            return
        }
        VoiceLogger.infoTagged(
            TAG,
            "reconnect: roomId: [${channelState.roomId}->$roomId], role: [${channelState.role}->$role], connected: [${channelState.connected}->$connected]"
        )

        if (roomId != channelState.roomId) {
            if (channelState.connected) {
                rtcEngine?.leaveChannel()
            }
            joinChannelWithConfig(userId, roomId, role)
        } else if (!channelState.connected) {
            joinChannelWithConfig(userId, roomId, role)
        } else if (role != channelState.role) {
            LiveActionTracker.INSTANCE.track("party", "setClientRole_3T", "role=$role")
            rtcEngine?.setClientRole(toClientRole(role), "")
        }
    }

    /**
     * Returns -3 when no requested role, room or user exists, such as after a leave. Returns 0
     * when the confirmed role already matches or the requested role is unchanged. Returns 1 when a
     * join is issued or setClientRole returns 0, and -1 when setClientRole fails or there is no
     * engine.
     */
    override fun changeRole(newRole: Int): Int {
        LiveActionTracker.INSTANCE.track(
            "party",
            "changeRole_3T",
            "role=$newRole",
            "mRole=$role",
            "roomId=$roomId",
            "mUserId=$userId"
        )
        if (role == 0 || roomId == 0L || userId == 0L) {
            LiveActionTracker.INSTANCE.track("party", "changeRole_3T", "roleState=-3")
            return -3
        }
        // The engine already has this role, so only the requested value needs updating.
        if (channelState.connected && newRole == channelState.role) {
            LiveActionTracker.INSTANCE.track("party", "changeRole_3T", "roleState=0")
            role = newRole
            return 0
        }
        if (role == newRole) {
            LiveActionTracker.INSTANCE.track("party", "changeRole_3T", "role=$newRole", "roleState=0")
            return 0
        }

        role = newRole

        if (connected) {
            // Not yet confirmed connected: the watchdog applies the new role once the join
            // succeeds.
            if (!channelState.connected) {
                return 0
            }
            LiveActionTracker.INSTANCE.track("party", "setClientRole_3T", "role=$newRole")
            val ret = rtcEngine?.setClientRole(toClientRole(newRole), "") ?: -1
            return if (ret == 0)
                1
            else
                -1
        }

        joinChannelWithConfig(userId, roomId, role)
        return 1
    }

    /**
     * Does nothing when the state is unchanged, so onMuteChanged fires only on a real change.
     */
    override fun muteLocalAudio(muted: Boolean) {
        VoiceLogger.infoTagged(
            TAG,
            "mute local audio: ${channelState.muted} -> $muted"
        )
        LiveActionTracker.INSTANCE.track("party", "muteLocalAudio_3T", "mute=$muted")
        if (channelState.muted == muted)
            return

        channelState.muted = muted
        rtcEngine?.muteLocalAudioStream(muted)

        callback?.onMuteChanged(muted)
    }

    override fun muteRemoteAudio(userId: Long, muted: Boolean) {
        LiveActionTracker.INSTANCE.track("party", "muteRemoteAudio_3T", "uid=$userId", "mute=$muted")
        VoiceLogger.infoTagged(
            TAG,
            "mute remote audio: userId: $userId, $muted"
        )
        rtcEngine?.muteRemoteAudioStream(userId, muted)
    }

    override fun getBusinessMode(): Int {
        return businessMode
    }

    /**
     * Order matters. leaveChannel still needs the engine to send the leave and the usage report.
     * The handler is detached next, so clearing channelState here does not rely on onLeaveChannel
     * arriving.
     */
    override fun destroy() {
        VoiceLogger.infoTagged(
            TAG,
            "destroy sdk"
        )
        LiveActionTracker.INSTANCE.track("party", "destroySDK_3T")
        leaveChannel()
        rtcEngine?.setTTTRtcEngineEventHandler(null)
        clearChannelState()
        TTTRtcEngine.destroy()
        rtcEngine = null
        callback = null
        businessMode = -1
    }

    override fun getSdkVersion(): String? {
        return rtcEngine?.version
    }

    /**
     * Returns an empty array when there is no engine or the engine reports none.
     */
    override fun getAudioSpeakers(): Array<Long> {
        val speakers = rtcEngine?.audioSpeakers
        if (speakers != null) {
            return speakers
        }
        return emptyArray()
    }

    override fun kickUser(userId: Long): Boolean {
        LiveActionTracker.INSTANCE.track("party", "kickChannelUser_3T", "uid=$userId")
        // True only when an engine exists and it returns true.
        return rtcEngine?.kickChannelUser(userId) == true
    }

    private fun isNumeric(str: String): Boolean {
        // Matches one or more ASCII digits only, so an empty string or a sign fails.
        return str.matches("^[0-9]+$".toRegex())
    }

    /**
     * Confirms the join using joinRole, because the event carries no role. The room is taken from
     * the channel name when it is all digits; for example, "42" gives 42 and "abc" falls back to
     * the requested roomId.
     */
    override fun onJoinChannelSuccess(channel: String?, uid: Long) {
        super.onJoinChannelSuccess(channel, uid)
        LiveActionTracker.INSTANCE.track("party", "onJoinChannelSuccess_3T", "channel=$channel", "uid=$uid")
        VoiceLogger.infoTagged(TAG, "onJoinChannelSuccess: channel: $channel, uid: $uid, mUserId: $userId")

        val newRoomId = if (channel != null && isNumeric(channel)) {
            channel.toLong()
        } else {
            roomId
        }
        syncChannelState(uid, joinRole, newRoomId, true)

        // toClientRole and then toRoleType inside updateOnlineUsers: joinRole 2 gives 2, which is
        // added, while joinRole 1 gives 3 and then 1, which is not.
        updateOnlineUsers(uid, toClientRole(joinRole))

        updateChargeTime(true)

        // If recording fails, switch the audio mode and try once more
        if (updateRecordState(communicationMode) != 0) {
            communicationMode = !communicationMode

            if (communicationMode) {
                rtcEngine?.setAudioModeType(16001)
            } else {
                rtcEngine?.setAudioModeType(16002)
            }
            updateRecordState(communicationMode)
        }

        if (voiceMuted) {
            musicController?.setPitch(1)
        } else {
            musicController?.setPitch(0)
        }


        // Starts the watchdog only after a confirmed join, so joins that never succeed are not
        // retried by it.
        scheduleReconnect()
        callback?.onRoomJoined(uid, joinRole, newRoomId)
    }

    /**
     * Clears the confirmed state. If the engine leaves without leaveChannel having cancelled the
     * watchdog, the next run sees the requested state as unsynced and rejoins.
     */
    override fun onLeaveChannel(stats: RtcStats?) {
        super.onLeaveChannel(stats)
        VoiceLogger.infoTagged(
            TAG,
            "onLeaveChannel"
        )
        LiveActionTracker.INSTANCE.track("party", "onLeaveChannel_3T")
        stopRecording()
        clearChannelState()
        callback?.onRoomExited()
    }

    /**
     * Identities 1 and 2 map to type 2. Only those users are announced and added to onlineUsers.
     */
    override fun onUserJoined(uid: Long, identity: Int, isEnableVideo: Boolean) {
        super.onUserJoined(uid, identity, isEnableVideo)
        LiveActionTracker.INSTANCE.track("party", "onUserJoined_3T", "uid=$uid", "identity=$identity", "video=$isEnableVideo")
        VoiceLogger.infoTagged(
            TAG,
            "onUserJoined: userId: $uid, role: ${toRoleType(identity)}, isEnableVideo: $isEnableVideo"
        )

        if (toRoleType(identity) == 2) {
            callback?.onUserJoined(uid)
        }
        updateOnlineUsers(uid, identity)
    }

    override fun onUserOffline(uid: Long, reason: Int) {
        super.onUserOffline(uid, reason)
        LiveActionTracker.INSTANCE.track("party", "onUserOffline_3T", "uid=$uid", "reason=$reason")
        VoiceLogger.infoTagged(
            TAG,
            "onUserOffline: userId: $uid, reason: $reason"
        )

        // Only users that were announced get onUserLeft, and passing 3 maps to type 1, which
        // removes the uid.
        if (onlineUsers.containsKey(uid)) {
            callback?.onUserLeft(uid)
        }
        updateOnlineUsers(uid, 3)
    }

    /**
     * The new role restarts or stops recording through updateRecordState, with the same
     * flip-and-retry of the audio mode as after a join.
     */
    override fun onUserRoleChanged(uid: Long, userRole: Int) {
        super.onUserRoleChanged(uid, userRole)
        LiveActionTracker.INSTANCE.track("party", "onUserRoleChanged_3T", "uid=$uid", "userRole=$userRole")
        VoiceLogger.infoTagged(
            TAG,
            "onUserRoleChanged: userId:$uid, role: ${toRoleType(userRole)}"
        )

        callback?.onStatusChanged(toRoleType(userRole))
        channelState.role = toRoleType(userRole)
        updateOnlineUsers(uid, userRole)

        if (updateRecordState(communicationMode) != 0) {
            communicationMode = !communicationMode
            if (communicationMode) {
                rtcEngine?.setAudioModeType(16001)
            } else {
                rtcEngine?.setAudioModeType(16002)
            }
            updateRecordState(communicationMode)
        }
    }

    override fun onError(error: Int) {
        super.onError(error)
        LiveActionTracker.INSTANCE.track("party", "onError_3T", "error=$error")
        VoiceLogger.infoTagged(
            TAG,
            "onError: ${toErrorCode(error)}"
        )
        callback?.onError(toErrorCode(error))
    }

    /**
     * Only logged; recovery is left to the watchdog and to reconnectServerTimeout.
     */
    override fun onConnectionLost() {
        super.onConnectionLost()
        LiveActionTracker.INSTANCE.track("party", "onConnectionLost_3T")
        VoiceLogger.infoTagged(
            TAG,
            "onConnectionLost"
        )
    }

    override fun reconnectServerTimeout() {
        super.reconnectServerTimeout()
        LiveActionTracker.INSTANCE.track("party", "reconnectServerTimeout_3T")
        VoiceLogger.infoTagged(
            TAG,
            "reconnectServerTimeout"
        )
        // Gives up on the channel: leaves, then reports the loss to the app.
        leaveChannel()
        callback?.onConnectionLost()
    }

    override fun onAudioVolumeIndication(uid: Long, volume: Int, vad: Int) {
        super.onAudioVolumeIndication(uid, volume, vad)
        // Speaking means volume above 2 or vad above 700; for example, volume 1 with vad 800
        // counts as speaking.
        callback?.onSpeakingChanged(uid, volume > 2 || vad > 700, volume)
    }

    override fun onFirstRemoteAudioDecoded(uid: Long) {
        super.onFirstRemoteAudioDecoded(uid)
        LiveActionTracker.INSTANCE.track("party", "onFirstRemoteAudioDecoded_3T")
        VoiceLogger.infoTagged(
            TAG,
            "onFirstRemoteAudioFrameComing: $uid"
        )
        callback?.onUserUpdated(uid)
    }

    override fun onRemoteAudioStats(stats: RemoteAudioStats?) {
        if (stats != null) {
            // Forwarded before calling super; the receive loss rate is divided by 0x00004000 as a
            // float.
            callback?.onAudioStats(
                stats.uid,
                toAudioCodec(stats.audioCodec),
                stats.receivedBitrate,
                stats.mReceiveLoseRate.toFloat() / 0x00004000,
                stats.mDelayMs,
                stats.mBufferDuration
            )
        }
        super.onRemoteAudioStats(stats)
    }

    override fun onLocalAudioStats(states: LocalAudioStats?) {
        super.onLocalAudioStats(states)
        if (states != null) {
            // Only the encode and sent bitrates are forwarded; the last two arguments are always
            // 0f and 0.
            callback?.onVolumeLevel(
                states.mEncodeBitrate,
                states.sentBitrate,
                0f,
                0
            )
        }
    }

    override fun onRtcStats(stats: RtcStats?) {
        super.onRtcStats(stats)
    }

    override fun onReceiveAudioLyric(userid: Long, mLyricData: String?) {
        super.onReceiveAudioLyric(userid, mLyricData)
        // A null payload is forwarded as an empty string.
        callback?.onMessage(mLyricData ?: "")
    }

    /**
     * role is a client-role value passed through toRoleType; for example, 1 or 2 adds the uid and
     * 3 removes it.
     */
    private fun updateOnlineUsers(uid: Long, role: Int) {
        if (toRoleType(role) == 2) {
            onlineUsers[uid] = 1
        } else {
            if (onlineUsers.containsKey(uid)) {
                onlineUsers.remove(uid)
            }
        }
    }

    /**
     * Always discards the previous controller. For business modes other than 0 and 1 no controller
     * is made, ret falls back to 0, and onStreamStart still fires. With a null context it returns
     * -1 after the controller is configured.
     */
    private fun startRecording(context: Context?, isCommunicationMode: Boolean): Int {
        musicController?.destroy()
        musicController = null
        when (businessMode) {
            0 -> {
                musicController = ChatController()
            }
            1 -> {
                musicController = VocalChallengeController()
            }
        }

        musicController?.setMonitorMode(1)
        musicController?.setSoundVolume(2, 80)
        musicController?.setSoundVolume(1, 30)
        musicController?.applyPitch(50)

        // -9999 means no measured latency, so latencyMs is used instead.
        val latency = RecordDataUtils.get().latency.takeIf {
            it != -9999
        } ?: RecordDataUtils.get().latencyMs.toInt()

        musicController?.setUseFixedSampleRate(true)

        val ret = musicController?.startRecording(
            context ?: return -1,
            AudioConfigManager.getAudioConfig(),
            latency.toDouble(),
            isCommunicationMode
        ) ?: 0
        VoiceLogger.infoTagged(TAG, "startRecord ret:$ret")
        if (ret != 0) {
            // A failed start is tracked and the controller is destroyed, so callers see the error
            // code and no controller.
            LiveActionTracker.INSTANCE.track("party", "startRecord_3T", "ret=$ret", "isCommunicationMode=$isCommunicationMode")
            stopRecording()
        } else {
            musicController?.setEffect(EffectType.NONE)
            callback?.onStreamStart()
        }
        return ret
    }

    /**
     * Decides by the confirmed role: 2 starts recording and returns its result, and any other role
     * stops it and returns 0.
     */
    private fun updateRecordState(isCommunicationMode: Boolean): Int {
        VoiceLogger.infoTagged(TAG,
            "set record state: $role, ${channelState.role}"
        )
        LiveActionTracker.INSTANCE.track("party", "setRecordState_3T", "role=${channelState.role}")
        var res: Int = 0
        if (channelState.role == 2) {
            res = startRecording(context, isCommunicationMode)
        } else {
            stopRecording()
        }
        return res
    }

    private fun stopRecording() {
        musicController?.destroy()
        musicController = null
    }

    /**
     * A leave reports only when a start was recorded and then clears it, so a second leave sends
     * nothing. A join overwrites any earlier start without reporting it.
     */
    private fun updateChargeTime(isEnter: Boolean) {
        if (isEnter) {
            chargeStartTime = System.currentTimeMillis() / 1000
        } else {
            if (chargeStartTime == 0L) {
                return
            }
            reportCharging()
            resetChargeTime()
        }
    }

    /**
     * Durations are whole seconds; for example, a start of 1000 with a current time of 1090
     * reports a total of 90.
     */
    private fun reportCharging() {
        val currentTime = System.currentTimeMillis() / 1000
        VoiceLogger.infoTagged(
            TAG,
            "update charging info: [$currentTime-$chargeStartTime=${currentTime - chargeStartTime}], ${channelState.uid}, ${channelState.roomId}"
        )
        val map = hashMapOf<String, Any?>(
            "user_id" to channelState.uid,
            "room_id" to channelState.roomId,
            "call_type" to "audio",
            "start_time" to chargeStartTime,
            "end_time" to currentTime,
            "total_audio_time" to (currentTime - chargeStartTime),
            "business_mode" to businessMode,
            "stream_type" to getStreamType(),
            "sdk_version" to getSdkVersion()
        )
        EventLogger.get().log(
            "party_room",
            "ktv_chat",
            "expense",
            null,
            map
        )
    }

    private fun resetChargeTime() {
        chargeStartTime = 0L
    }

    override fun getUserId(): Long {
        return userId
    }

    override fun getRole(): Int {
        return role
    }

    override fun getRoomId(): Long {
        return roomId
    }

    override fun isLocalAudioMuted(): Boolean {
        return channelState.muted
    }

    override fun isVoiceMuted(): Boolean {
        return voiceMuted
    }

    // Maps SDK error codes to the app's own error codes
    private fun toErrorCode(error: Int): Int {
        return when (error) {
            1 -> -1001
            2 -> -1002
            4 -> -1003
            7 -> -1004
            201 -> -1006
            203 -> -1007
            205 -> -1008
            206 -> -1005
            else -> -1099
        }
    }

    /**
     * Codec 1 maps to 5; every other value maps to 2.
     */
    private fun toPreferCodec(codec: Int): Int {
        return when (codec) {
            1 -> 5
            else -> 2
        }
    }

    private fun toAudioCodec(codec: Int): Int {
        return when (codec) {
            1 -> 1
            else -> 0
        }
    }

    /**
     * Only role 2 maps to 2; role 1 and every other value map to 3.
     */
    private fun toClientRole(role: Int): Int {
        return when (role) {
            1 -> 3
            2 -> 2
            else -> 3
        }
    }

    /**
     * Client roles 1 and 2 map to type 2 and everything else to 1, so toRoleType(toClientRole(1))
     * is 1.
     */
    private fun toRoleType(clientRole: Int): Int {
        return when(clientRole) {
            1 -> 2
            2 -> 2
            else -> 1
        }
    }

    override fun getStreamType(): String {
        return "3T"
    }

    override fun loadBackgroundMusic(path: String) {
        // This and the music calls below act only while a controller exists, which is from a
        // successful start as role 2 until stopRecording.
        musicController?.setFilePath(path)
    }

    override fun playBackgroundMusic(path: String) {
        musicFilePath = path
        musicController?.startWithFile(path)
    }

    override fun setBackgroundMusicVolume(volume: Int) {
        musicVolume = volume
        musicController?.applyPitch(volume)
    }

    override fun getBackgroundMusicVolume(): Int {
        return musicVolume
    }

    override fun stopBackgroundMusic() {
        musicFilePath = ""
        musicController?.stop()
    }

    override fun pauseBackgroundMusic() {
        musicController?.pause()
    }

    override fun resumeBackgroundMusic() {
        musicController?.resume()
    }

    override fun getBackgroundMusicPosition(): Long {
        // -1 means there is no controller.
        return musicController?.getPosition() ?: -1
    }

    override fun getBackgroundMusicDuration(): Long {
        return musicController?.getDuration() ?: -1
    }

    override fun setBackgroundMusicPosition(position: Long) {
        VoiceLogger.infoTagged(
            TAG,
            "setBackgroundMusicPosition position:$position"
        )
        musicController?.seekTo(position)
    }

    override fun getBackgroundMusicFilePath(): String {
        VoiceLogger.infoTagged(
            TAG,
            "getBackgroundMusicFilePath musicFilePath:$musicFilePath"
        )
        return musicFilePath
    }

    override fun setVoiceMuted(muted: Int) {
        LiveActionTracker.INSTANCE.track("party", "setVoiceMute_3T", "mute=$muted")
        VoiceLogger.infoTagged(
            TAG,
            "setVoiceMute mute:$muted"
        )
        // Only 1 counts as muted, while the raw value is passed to the controller as its pitch.
        voiceMuted = muted == 1
        musicController?.setPitch(muted)
    }

    override fun setMusicListener(listener: AudioController2.ChatEndListener) {
        musicController?.bindChatEndListener(listener)
    }

    override fun isBackgroundMusicPlaying(): Int {
        VoiceLogger.infoTagged(
            TAG,
            "backgroundMusicIsPlaying IN"
        )
        // 0 when there is no controller.
        var ret = musicController?.getStatus() ?: 0
        VoiceLogger.infoTagged(
            TAG, "backgroundMusicIsPlaying OUT ret=$ret"
        )
        return ret
    }

    /**
     * Builds a new object from the requested state on each call, so later changes do not show in
     * it.
     */
    override fun getRoomInfo(): VoiceUserState {
        val curState = VoiceUserState(1)
        curState.uid = userId
        curState.roomId = roomId
        curState.role = role
        return curState
    }

    override fun getLocalUser(): VoiceUserState {
        VoiceLogger.infoTagged(TAG,
            "VoiceChatStat: $channelState"
        )
        // Returns the live confirmed-state object, which later engine events keep changing.
        return channelState
    }
}
