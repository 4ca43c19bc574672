/*
 * Runs a multi-user voice chat room through the shared VoiceChatManager. initialize picks a stream
 * type and starts an engine session with a QosTask as its callback, joinChannel and leaveRoom
 * enter and leave the room, and startStream and endStream switch the engine role between 2 and 1.
 * Engine events come back through the VoiceChatCallback overrides: errors go to the Callback from
 * setErrorListener, user joins go to the UserEventListener, and per-user audio stats go into
 * qosMap. All state lives in this object, so initialize must run first, and after onDone clears
 * the engine every engine call does nothing.
 */
package com.lorrenia.ktvlib.party

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.lorrenia.log.AppLogger
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.ktvlib.stream.QosTask
import com.lorrenia.ktvlib.callback.Callback
import com.lorrenia.ktvlib.callback.Listener
import com.lorrenia.ktvlib.room.RoomOpenTracker
import com.lorrenia.quasato.controller.AudioController2
import com.lorrenia.quasato.ktv.bean.PartyMultiQosBean
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.online.roomsong.RoomSongManager
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.voicechat.VoiceChatCallback
import com.lorrenia.voicechat.VoiceChatManager

/**
 * As a singleton it holds one room at a time, and a second initialize replaces the room, engine
 * and QosTask left by the first.
 */
object PartyMultiChatStreamController : Listener, VoiceChatCallback {
    /**
     * Within this object it is only ever cleared, in initialize and onDone.
     */
    @JvmField
    var joinPending = false
    val currentRoom: RoomBean?
        get() = _currentRoom
    // Stream types accepted from the server; anything else falls back to 1
    private val chatStreamTypes = arrayOf(1, 8, 2)
    val streamType: String
        get() = voiceEngine?.streamType ?: ""

    private val mainHandler = Handler(Looper.getMainLooper())

    private var _currentRoom: RoomBean? = null
    var isStreamStarted: Boolean = false
        private set
    private var voiceEngine: VoiceChatManager? = null
    private var errorListener: Callback? = null
    private var userListener: UserEventListener? = null
    private var pendingReconnect = false
    /**
     * Keyed by uid and filled by onAudioStats only while a stream is started; reportQos swaps it
     * for an empty map.
     */
    private var qosMap = HashMap<Long, PartyMultiQosBean>()

    /**
     * Created in initialize, notified before each join and leave, and destroyed and cleared in
     * onDone.
     */
    private var chatSession: QosTask? = null

    var playMode: PlayMode = PlayMode.BGM
    // The engine reporting state 1 always counts as playing
    var playState: PlayState = PlayState.STOP
        get() = if ((voiceEngine?.audioFileState ?: 0) == 1) PlayState.PLAYING else field
        private set

    fun initialize(roomBean: RoomBean) {
        // Start mark that onRoomJoined subtracts to get mediaPlayCostTime.
        RoomOpenTracker.socketReadyCostTime = SystemClock.elapsedRealtime()
        this._currentRoom = roomBean
        voiceEngine = VoiceChatManager
        joinPending = false
        voiceEngine?.let { voiceEngine ->
            var streamType = roomBean.chatStreamType
            if (!chatStreamTypes.contains(streamType)) {
                streamType = 1
            }

            // The debug toast appears only when the development preference is on and the call runs
            // on the main looper.
            if (AppPreferences2.developmentEnable2 && Looper.myLooper() == Looper.getMainLooper()) {
                ToastUtils.show("下发chatStreamType:${roomBean.chatStreamType} 使用streamType${streamType}")
            }
            LogUtils.warn("PartyMultiChatStreamController", "PartyMultiChatStreamController#initialize,roomBean.chatStreamType:${roomBean.chatStreamType} streamType:$streamType")
            AppLogger.warn("PartyMultiChatStreamController", "PartyMultiChatStreamController#initialize,roomBean.chatStreamType:${roomBean.chatStreamType} streamType:$streamType")

            // The session is started before the callback and codec are set, since both calls go to
            // the running engine.
            voiceEngine.startSession(0, streamType, App.INSTANCE.applicationContext)

            // QosTask receives the engine's own streamType and sdkVersion plus this object as its
            // listener, and the same instance is kept in chatSession.
            voiceEngine.setCallback(QosTask(roomBean, voiceEngine.streamType, voiceEngine.sdkVersion, this).also {
                chatSession = it
            })
            voiceEngine.setUserMuted(roomBean.audioCodec, false)
        }
    }

    fun setErrorListener(callback: Callback?) {
        this.errorListener = callback
    }

    fun joinChannel() {
        // Without a room or a current user id the join is skipped silently.
        val roomBean = this._currentRoom ?: return
        val userId = UserManager.instance.currentUserId?.toLong() ?: return

        // The QosTask is told about the join before the engine starts it.
        chatSession?.preJoinRoom()
        voiceEngine?.joinRoom(userId, 1, roomBean.id)
    }

    fun isInRoom(uid: Long): Boolean = voiceEngine?.hasUser(uid) ?: false

    fun leaveRoom(roomId: Long) {
        val roomInfo = voiceEngine?.roomInfo
        // The engine leaves only if it is in the room being asked about; otherwise the request is
        // just logged.
        if (roomInfo != null && roomInfo.roomId == roomId) {
            chatSession?.preLeaveRoom()
            voiceEngine?.leaveRoom()
        } else {
            LogUtils.error("PartyMultiChatStreamController", "Trying to leaving room $roomId, but already in room ${roomInfo?.roomId}")
            AppLogger.warn("PartyMultiChatStreamController", "Trying to leaving room $roomId, but already in room ${roomInfo?.roomId}")
        }

    }

    fun endStream(): Boolean {
        // Stats are reported only once per started stream, before the flag is cleared.
        if (isStreamStarted) {
            reportQos()
        }
        isStreamStarted = false
        // Returns false when there is no engine.
        return voiceEngine?.changeRole(1) ?: false
    }

    fun startStream(useHostCodec: Boolean): Boolean {
        _currentRoom?.let {
            // The local codec is changed only when the room's two codecs differ.
            if (it.audioCodec != it.hostAudioCodec) {
                if (useHostCodec) {
                    voiceEngine?.setLocalMuted(it.hostAudioCodec, false)
                } else {
                    voiceEngine?.setLocalMuted(it.audioCodec, false)
                }
            }
        }
        // The flag is set before the role change whatever its result, so onAudioStats starts
        // collecting at once.
        isStreamStarted = true
        return voiceEngine?.changeRole(2) ?: false
    }

    fun muteMic(mute: Boolean) {
        voiceEngine?.setMicMuted(mute)
    }

    fun muteUser(uid: Long, mute: Boolean) {
        voiceEngine?.setUserMicMuted(uid, mute)
    }

    fun setMusicFile(filePath: String) {
        voiceEngine?.startAudioFile(filePath)
    }

    fun startPlayback(filePath: String) {
        playState = PlayState.PLAYING
        voiceEngine?.stopAudioFile(filePath)
        // The playing song's songState is 0 here, 1 on pause, 2 on resume and 3 on stop.
        RoomSongManager.getPlayingSongValue()?.songState = 0
    }

    fun getPlayPosition(): Long {
        // Both getters return -1 when there is no engine.
        return voiceEngine?.startStamp ?: -1
    }

    fun getSongDuration(): Long {
        return voiceEngine?.costTime ?: -1
    }

    fun seekTo(time: Int) {
        voiceEngine?.setAudioProfile(time)
    }

    fun pause() {
        playState = PlayState.PAUSE
        voiceEngine?.pauseMicrophone()
        RoomSongManager.getPlayingSongValue()?.songState = 1
    }

    fun resume() {
        playState = PlayState.RESUME
        voiceEngine?.resumeMicrophone()
        RoomSongManager.getPlayingSongValue()?.songState = 2
    }

    fun setVolume(volume: Int) {
        voiceEngine?.setRoleMode(volume)
    }

    fun stop() {
        playState = PlayState.STOP
        voiceEngine?.enableAudioRoute()
        RoomSongManager.getPlayingSongValue()?.songState = 3
    }

    fun setChatEndListener(listener: AudioController2.ChatEndListener) {
        voiceEngine?.setEventListener(listener)
    }

    fun getUserIds(): Array<Long> {
        return voiceEngine?.userIds ?: emptyArray()
    }

    fun setStreamType(steamType: String) {
        voiceEngine?.switchSdk(steamType)
    }

    fun setStreamListener(listener: UserEventListener?) {
        userListener = listener
    }

    /**
     * Teardown order: destroy the QosTask, leave the room, stop the session, then drop the engine
     * so later calls do nothing.
     */
    override fun onDone() {
        chatSession?.destroy()
        chatSession = null
        voiceEngine?.leaveRoom()
        voiceEngine?.stopSession()
        voiceEngine = null
        joinPending = false
    }

    override fun onRoomJoined(uid: Long, roomId: Int, result: Long) {
        RoomOpenTracker.also {
            // For example, socket ready at 10000 ms and join reported at 10800 ms gives a
            // mediaPlayCostTime of 800.
            it.mediaPlayCostTime = SystemClock.elapsedRealtime() - it.socketReadyCostTime
            it.mediaTotalCostTime = SystemClock.elapsedRealtime() - it.pageStartTime
        }
    }

    override fun onRoomExited() {
        // The flag is cleared before rejoining, so one exit triggers at most one reconnect.
        if (pendingReconnect) {
            pendingReconnect = false
            joinChannel()
        }
    }

    override fun onUserJoined(userId: Long) {
        // The listener is always called on the main thread, whatever thread the engine reports
        // from.
        postToMain { userListener?.onUserEvent(userId) }
    }

    fun setPendingReconnect(reconnect: Boolean) {
        pendingReconnect = reconnect
    }

    override fun onError(code: Int) {
        // Codes -1099 and -1001 to -1008, except -1005, are forwarded as 730004, and -1005 is
        // forwarded as 730006. Any other code is ignored.
        if (code == -1099) {
            errorListener?.onChange(730004, code, code)
            return
        }
        when (code) {
            -1001, -1002, -1003, -1004, -1006, -1007, -1008 -> {
                errorListener?.onChange(730004, code, code)
            }
            -1005 -> {
                errorListener?.onChange(730006, code, code)
            }
        }
    }

    override fun onConnectionLost() {
        errorListener?.onChange(730005, 730005, 730005)
    }

    override fun onStatusChanged(status: Int) {
    }

    override fun onSpeakingChanged(uid: Long, speaking: Boolean, volume: Int) {
        if (speaking) {
            // Only the start of speaking is forwarded; events where speaking is false are dropped.
            errorListener?.onChange(730003, if (speaking) 1 else 0, uid)
        }
    }

    override fun onVolumeLevel(uid: Int, speaking: Int, local: Float, remote: Int) {
    }

    override fun onAudioStats(uid: Long, packetCount: Int, audioLoss: Int, audioNet: Float, networkDelay: Int, bufferDuration: Int) {
        // Sums are kept per uid. For example, three reports with delays 40, 50 and 60 give delay
        // 150 and count 3.
        if (isStreamStarted) {
            if (qosMap.containsKey(uid)) {
                qosMap[uid]!!.also {
                    it.delay += networkDelay.toFloat()
                    it.duration += bufferDuration.toFloat()
                    it.count++
                }
            } else {
                PartyMultiQosBean().also {
                    it.delay += networkDelay.toFloat()
                    it.duration += bufferDuration.toFloat()
                    it.count = 1
                    it.uid = uid
                    qosMap[uid] = it
                }
            }
        }
    }

    override fun onUserLeft(uid: Long) {
        // no op
    }

    override fun onUserUpdated(uid: Long) {
        // no op
    }

    override fun onMessage(inData: String) {
        // no op
    }

    override fun onStreamStop() {
        // no op
    }

    override fun onMuteChanged(mute: Boolean) {

    }

    private fun reportQos() {
        try {
            val tmp = qosMap.values
            // The field is replaced before the loop, so stats arriving during the report go into a
            // fresh map.
            qosMap = HashMap()

            val map = HashMap<String, Any>()
            var uids = ""
            var delays = ""
            var durations = ""
            var count = 0
            for (bean in tmp) {
                // Users with fewer than 30 samples are left out.
                if (bean.count < 30) {
                    continue
                }
                // The check comes before the increment, so at most 101 users are reported.
                if (count > 100) break
                // Sums divided by count give the mean. For example, a delay of 1200 over 30
                // samples gives 40, and the value is truncated to an int when joined.
                val delay = bean.delay / bean.count
                val duration = bean.duration / bean.count
                // Values are joined with "_" in the same order, for example uids "5_9" with delays
                // "40_72".
                if (count == 0) {
                    uids = bean.uid.toString()
                    delays = delay.toInt().toString()
                    durations = duration.toInt().toString()
                } else {
                    uids = uids + "_" + bean.uid
                    delays = delays + "_" + delay.toInt()
                    durations = durations + "_" + duration.toInt()
                }
                count++
            }

            // Nothing is logged when no user passed the sample threshold.
            if (count == 0) {
                return
            }

            // The key prefix depends on the engine's stream type string, and other stream types
            // log nothing.
            if (voiceEngine?.streamType?.contains("3T") == true) {
                map["ttt_delay"] = delays
                map["ttt_buffer_duration"] = durations
                map["ttt_uid"] = uids

                EventLogger.getInstance().log("party_room", "ktv_chat", "TTT_Qos", "", map)
            } else if (voiceEngine?.streamType?.contains("ZORRO") == true) {
                map["zorro_delay"] = delays
                map["zorro_buffer_duration"] = durations
                map["zorro_uid"] = uids

                EventLogger.getInstance().log("party_room", "ktv_chat", "TTT_Qos", "", map)
            }
        } catch (e: Exception) {
            // Any failure during reporting is printed and swallowed, so endStream still changes
            // the role.
            e.printStackTrace()
        }

    }

    private fun postToMain(action: (() -> Unit)?) {
        // The lambda is wrapped in a Runnable and queued on the main looper.
        mainHandler.post(action?.let { a -> Runnable { a() } })
    }

    enum class PlayMode {
        BGM,
        SING
    }

    enum class PlayState {
        PLAYING,
        RESUME,
        PAUSE,
        STOP
    }

    interface UserEventListener {
        fun onUserEvent(uid: Long)
    }
}
