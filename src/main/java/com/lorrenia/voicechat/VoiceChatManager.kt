/*
 * Wraps one voice-chat engine as a process-wide singleton: startSession builds it, setCallback
 * registers this object as the engine's callback, and every engine event passes through here
 * before reaching the app's own callback. Along the way it times room joining and first audio with
 * bit flags, gathers per-user audio samples, logs when audio moves between speaker and headset,
 * and reports errors with room details. When businessMode is 0, switchSdk saves the live room and
 * music state and leaves the room. The exit event then rebuilds the session on the requested
 * stream type, and onRoomJoined restores the music and the voice-muted state.
 */
package com.lorrenia.voicechat

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.lorrenia.common.utils.LiveActionTracker
import com.lorrenia.config.AppConfig
import com.lorrenia.log.AppLogger
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.recorder.recorderlib.helper.HeadsetPlugMonitor
import com.lorrenia.quasato.controller.AudioController2
import com.lorrenia.voicechat.stats.UserStats
import com.lorrenia.voicechat.common.VoiceEngineFactory
import com.lorrenia.voicechat.common.VoiceLogger
import com.lorrenia.voicechat.common.VoiceUserState
import java.util.concurrent.ConcurrentHashMap

/**
 *  语音聊天封装器 VoiceChatManager
 */
object VoiceChatManager : VoiceChatCallback {

    /**
     * Set from the context in startSession; stays null if the application context is not an
     * Application, and then the headset monitor is never registered.
     */
    private var application: Application? = null

    /*语音SDK对象实例*/
    private var engine: VoiceChatEngine? = null

    /*语音SDK 回调实例*/
    private var callback: VoiceChatCallback? = null

    /**
     * Bit set of the RTT stages already recorded since the last reset (1 start join, 2 room
     * joined, 4 user joined, 8 pull audio), so each stage is timed only once.
     */
    private var stateFlags = 0

    /**
     * Hold the user id, room id, role, local-mute flag and voice-muted flag read in switchSdk;
     * LeaveRoomAction and onRoomJoined replay them after the engine is rebuilt.
     */
    private var sdkStartTime: Long = 0
    private var sdkDuration: Long = 0
    private var sdkCode = 0
    private var sdkFlagL = false
    private var sdkFlagM = false

    /**
     * Music state saved by switchSdk: the play state, position and volume, with a volume of 50
     * when the engine gives none; onRoomJoined restores them only when pendingCount is above 0.
     */
    private var pendingCount = 0
    private var pendingStamp: Long = 0
    private var pendingLevel = 0

    /**
     * Millisecond timings filled by recordRttStage and checked against the 3000/5000 ms limits in
     * checkDelayAlarms.
     */
    private var pullAudioCost: Long = 0
    private var joinRoomCost: Long = 0
    private var userUpToMicStamp: Long = 0
    private var startJoinStamp: Long = 0

    /**
     * Stays true from switchSdk until the next onRoomJoined, so LeaveRoomAction rebuilds the
     * session instead of forwarding the exit.
     */
    private var switchPending = false
    private var requestedStreamType: String? = null

    /* 用户统计信息 */
    private val userStats: ConcurrentHashMap<String, UserStats> = ConcurrentHashMap()

    /*KTV or vocal*/
    private var businessMode = -1

    /*会话类型*/
    private var sessionType = 0

    /*开始时间秒级*/
    private var startTimeSec: Long = 0

    /*是否是扬声器播放*/
    private var speakerRouted = false

    /*扬声器时间戳*/
    private val speakerTimestamps = ArrayList<Long>()

    /*耳机时间戳*/
    private val earphoneTimestamps = ArrayList<Long>()

    /*耳机插拔监听*/
    private var audioRecorder: HeadsetPlugMonitor = HeadsetPlugMonitor()

    /*事件回调*/
    private var eventListener: AudioController2.ChatEndListener = object : AudioController2.ChatEndListener {

        override fun onChatEnd() {
        }

        override fun onLog(log: String) {
        }
    }

    /*pending伴奏文件路径*/
    private var pendingFilePath = ""

    /*音路flag*/
    private var routeFlag = false

    /**
     * LeaveRoomAction is posted here, so the session rebuild runs on the main thread whatever
     * thread reports the exit.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    private val TAG = "VoiceChatManager"

    /**
     *  创建SDK引擎
     */
    fun startSession(bizMode: Int, sessionType: Int, context: Context): Boolean {
        // Tearing down first destroys any previous engine and reports its timing alarms and route
        // log before the new engine replaces it.
        stopSession()
        if (AppConfig.isDebug()) {
            AppLogger.setEnabled(true)
            AppLogger.open(
                if (bizMode == 1) {
                    "vocal"
                } else {
                    "ktv"
                }
            )
        }
        this.engine = VoiceEngineFactory.createEngine(bizMode, sessionType, context)
        this.businessMode = bizMode
        this.sessionType = sessionType
        // Must be set before initRecorder, which registers the headset monitor through it.
        this.application = context.applicationContext as? Application
        initRecorder()
        resetStats()
        // Returns false when the factory gives no engine; later calls then do nothing because
        // every engine call is null-safe.
        return this.engine != null
    }

    /**
     * 停止当前会话
     */
    fun stopSession() {
        // Stage 0 runs the delay alarms and clears timings while the engine still exists, because
        // the reports read room details from it.
        recordRttStage(0)
        updateRouteState(true)
        // Runs before application is nulled below; otherwise the monitor could not be
        // unregistered.
        releaseRecorder()
        engine?.destroy()
        if (AppConfig.isDebug()) {
            AppLogger.close()
        }
        engine = null
        callback = null
        sessionType = 0
        application = null
        userStats.clear()
    }

    /**
     * 设置回调
     */
    fun setCallback(callback: VoiceChatCallback) {
        // The app's callback is stored, and this object is registered on the engine so it can
        // record stats and timings before forwarding. Call it after startSession, since there is
        // no engine to register on before that.
        this.callback = callback
        this.engine?.setCallback(this)
    }

    fun setUserMuted(uid: Int, muted: Boolean) {
        this.engine?.setAudioCodec(uid, muted)
    }

    fun setLocalMuted(uid: Int, muted: Boolean) {
        this.engine?.changeAudioCodec(uid, muted)
    }

    /**
     * 进入房间
     */
    fun joinRoom(sessionId: Long, bizId: Int, token: Long): Boolean {
        // Stage 1 stores the join start time; it counts only if the flags were reset by stage 0
        // since the last join.
        recordRttStage(1)
        if (this.engine == null) {
            // Goes straight to the app callback, so reportErrorEvent does not run for this case;
            // the method then returns false.
            callback?.onError(-1002)
        }
        return this.engine?.joinRoom(sessionId, bizId, token) == true
    }

    /**
     * 离开房间
     */
    fun leaveRoom() {
        // Reports the delay alarms and the route log before leaving, since both need the engine's
        // room details.
        recordRttStage(0)
        updateRouteState(true)
        userStats.clear()
        this.engine?.leaveRoom()
    }

    /**
     * 获取当前房间信息
     */
    val roomInfo: VoiceUserState?
        get() = this.engine?.getRoomInfo()

    val userIds: Array<Long>
        get() = this.engine?.getAudioSpeakers() ?: arrayOf()

    fun hasUser(uid: Long): Boolean {
        return this.engine?.kickUser(uid) == true
    }

    /**
     * Logs the old and new role; an engine result below 0, or no engine (-1), returns false.
     */
    fun changeRole(role: Int): Boolean {
        val from: Int? = this.engine?.getLocalUser()?.role
        val res = this.engine?.changeRole(role) ?: -1
        VoiceLogger.info("change role: $from -> $role, return $res")
        return res >= 0
    }

    fun setMicMuted(flag: Boolean) {
        this.engine?.muteLocalAudio(flag)
    }

    fun setUserMicMuted(uid: Long, flag: Boolean) {
        this.engine?.muteRemoteAudio(uid, flag)
    }

    val sdkVersion: String?
        get() = this.engine?.getSdkVersion()

    /**
     * @brief 获取业务标识
     * @return 0:KTV 1:vocal
     */
    fun getBizMode(): Int {
        // Reads from the engine, giving -1 without one, whereas the businessMode field keeps the
        // value from startSession even after stopSession.
        return this.engine?.getBusinessMode() ?: -1
    }

    /**
     * 获取引擎类型
     */
    val streamType: String?
        get() = this.engine?.getStreamType()

    /**
     * 伴奏相关：开始播放伴奏
     */
    fun startAudioFile(filePath: String) {
        this.engine?.loadBackgroundMusic(filePath)
    }

    /**
     * 伴奏相关：结束播放伴奏
     */
    fun stopAudioFile(filePath: String) {
        // Hands the path to the engine's playBackgroundMusic; onRoomJoined uses this to restart
        // the saved file after a switch.
        this.engine?.playBackgroundMusic(filePath)
    }

    /**
     * 伴奏相关：设置调节音量
     */
    fun adjustVolume(stamp: Long) {
        this.engine?.setBackgroundMusicPosition(stamp)
    }

    /**
     * 设置音频模式
     */
    fun setAudioProfile(profile: Int) {
        this.engine?.setBackgroundMusicVolume(profile)
    }

    /**
     * 伴奏相关：伴奏播放状态，1 为播放中
     */
    val audioFileState: Int
        get() = this.engine?.isBackgroundMusicPlaying() ?: 0

    /**
     * 伴奏相关：暂停麦克风
     */
    fun pauseMicrophone() {
        this.engine?.pauseBackgroundMusic()
    }

    /**
     * 伴奏相关：恢复麦克风
     */
    fun resumeMicrophone() {
        this.engine?.resumeBackgroundMusic()
    }

    /**
     *  伴奏相关：获取伴奏开始播放时间戳
     */
    val startStamp: Long
        get() = this.engine?.getBackgroundMusicPosition() ?: -1

    /**
     *  伴奏相关：获取伴奏花费的时间
     */
    val costTime: Long
        get() = this.engine?.getBackgroundMusicDuration() ?: -1

    /**
     *  设置角色模式
     *  0,NORMAL 1,BROADCASTER
     */
    fun setRoleMode(role: Int) {
        this.engine?.setVoiceMuted(role)
    }

    /**
     * 设置播放结束回调
     */
    fun setEventListener(listener: AudioController2.ChatEndListener) {
        // Kept in eventListener so onRoomJoined can attach it to the rebuilt engine after a stream
        // switch.
        eventListener = listener
        this.engine?.setMusicListener(listener)
    }

    fun enableAudioRoute() {
        this.engine?.stopBackgroundMusic()
    }

    fun switchSdk(streamType: String) {
        VoiceLogger.infoTagged(TAG, "switchSDK stream type: ${this.engine?.getStreamType()} -> $streamType")
        LiveActionTracker.INSTANCE.track("party", "switch_sdk", "streamType=$streamType", "mode=$businessMode")
        // Only mode 0 switches; in any other mode the call only logs and tracks, and the session
        // stays as it is.
        if (businessMode == 0) {
            /*terminate current*/
            switchPending = true
            sdkStartTime = this.engine?.getUserId() ?: 0
            sdkDuration = this.engine?.getRoomId() ?: 0
            sdkCode = this.engine?.getRole() ?: 0
            sdkFlagL = this.engine?.isLocalAudioMuted() ?: false
            sdkFlagM = this.engine?.isVoiceMuted() ?: false
            pendingCount = this.engine?.isBackgroundMusicPlaying() ?: 0
            // A play state above 0 means music was running, so its path, position and volume are
            // saved and the music is stopped through enableAudioRoute before leaving.
            if (pendingCount > 0) {
                pendingFilePath = this.engine?.getBackgroundMusicFilePath() ?: ""
                pendingStamp = this.engine?.getBackgroundMusicPosition() ?: 0
                pendingLevel = this.engine?.getBackgroundMusicVolume() ?: 50
                this.enableAudioRoute()
            }
            this.requestedStreamType = streamType
            // Leaving triggers onRoomExited, which goes on to LeaveRoomAction to finish the
            // switch.
            this.engine?.leaveRoom()
        }
    }

    override fun onError(code: Int) {
        // Reports first, so the report reads the engine's room info before the app reacts to the
        // error.
        reportErrorEvent(code)
        callback?.onError(code)
    }

    override fun onMessage(inData: String) {
        callback?.onMessage(inData)
    }

    override fun onRoomJoined(len: Long, stamp: Int, token: Long) {
        callback?.onRoomJoined(len, stamp, token)
        // Stage 2 sets joinRoomCost = now - startJoinStamp; for example, a join started at 1000 ms
        // and finished at 4200 ms gives 3200.
        recordRttStage(2)
        // A value of 2 starts or extends the audio route log, as status 2 does in onStatusChanged.
        if (stamp == 2) {
            updateRouteState(false)
        }
        if (switchPending) {
            // Music is restored only if it was playing at the switch and its path is known: the
            // listener is reattached, then the file, position and volume are applied in that
            // order.
            if (pendingCount > 0 && !TextUtils.isEmpty(pendingFilePath)) {
                engine?.setMusicListener(eventListener)
                stopAudioFile(pendingFilePath)
                adjustVolume(pendingStamp)
                setAudioProfile(pendingLevel)
                pendingStamp = 0
            }
            switchPending = false
            // Restores the voice-muted state saved before the switch, 1 when it was muted and 0
            // otherwise.
            setRoleMode(if (sdkFlagM) 1 else 0)
        }
    }

    override fun onRoomExited() {
        // Posted rather than run directly, so LeaveRoomAction may call startSession, which
        // destroys the engine that sent this event, once this callback has returned.
        postOnMain(LeaveRoomAction)
    }

    override fun onStatusChanged(status: Int) {
        callback?.onStatusChanged(status)
        // Any status other than 2 ends the route log, which reports and clears it if it has
        // entries.
        if (status == 2) {
            updateRouteState(false)
        } else {
            updateRouteState(true)
        }
    }

    override fun onUserJoined(uid: Long) {
        callback?.onUserJoined(uid)
        // Stage 4 keeps the time of the first user to join after a reset; later joins are ignored
        // by the flag check.
        recordRttStage(4)
    }

    override fun onUserLeft(uid: Long) {
        callback?.onUserLeft(uid)
    }

    override fun onStreamStart() {
        callback?.onStreamStart()
    }

    override fun onConnectionLost() {
        callback?.onConnectionLost()
    }

    override fun onSpeakingChanged(uid: Long, talking: Boolean, level: Int) {
        callback?.onSpeakingChanged(uid, talking, level)
    }

    override fun onMuteChanged(local: Boolean) {
        callback?.onMuteChanged(local)
    }

    override fun onUserUpdated(uid: Long) {
        callback?.onUserUpdated(uid)
        // Stage 8 measures from the stage-4 time; the first update after a reset is the one that
        // counts.
        recordRttStage(8)
    }

    override fun onStreamStop() {
        callback?.onStreamStop()
    }

    override fun onAudioStats(
        userId: Long,
        bitRate: Int,
        recvAudioItv: Int,
        recvVideoItv: Float,
        rtt: Int,
        cellularRssi: Int
    ) {
        // Recorded before forwarding, so the stats exist even if the app callback throws.
        reportStats(userId, bitRate, recvAudioItv, recvVideoItv, rtt, cellularRssi)
        callback?.onAudioStats(userId, bitRate, recvAudioItv, recvVideoItv, rtt, cellularRssi)
    }

    override fun onVolumeLevel(left: Int, right: Int, speed: Float, sek: Int) {
        callback?.onVolumeLevel(left, right, speed, sek)
    }

    private fun reportStats(uid: Long, bitRate: Int, recvAudioItv: Int, recvVideoItv: Float, rtt: Int, cellularRssi: Int) {
        val session = this.engine
        if (session != null) {
            // Keyed by the uid as a string; the first sample creates the entry with the room info,
            // role, mode, stream type and SDK version as they are at that moment.
            var stats = userStats[uid.toString()]
            if (stats == null) {
                val user = session.getRoomInfo()
                stats = UserStats(user.uid, uid, user.roomId, user.role, session.getBusinessMode(), session.getStreamType() ?: "", session.getSdkVersion() ?: "")
                userStats[uid.toString()] = stats
            }
            stats.addSample(bitRate, recvAudioItv, recvVideoItv, rtt, cellularRssi)
        }
    }

    /**
     * RTT时间记录，必须在首次调用前执行 stage 0 来重置数据
     */
    private fun recordRttStage(stage: Int) {
        // Stage 0 always returns at the flag check below, because OR-ing 0 leaves the flags
        // unchanged, so it only checks alarms and resets.
        if (stage == 0) {
            checkDelayAlarms()
            resetStats()
        }
        val flags = stateFlags
        // A stage whose bit is already set is skipped; e.g. with flags 3, stage 2 gives 3 == 3 and
        // returns, while stage 4 makes 7.
        if (flags == flags or stage) {
            return
        }
        stateFlags = stateFlags or stage
        val stamp = System.currentTimeMillis()
        when (stage) {
            1 -> { //start join
                startJoinStamp = stamp
            }
            4 -> { //user joined
                userUpToMicStamp = stamp
            }
            2 -> { //join room
                joinRoomCost = stamp - startJoinStamp
                VoiceLogger.info("RTT 1: $startJoinStamp=>$stamp, cost: $joinRoomCost")
            }
            8 -> { //pull audio
                if (userUpToMicStamp != 0L) {
                    // Without a stage-4 time the cost keeps its old value (0 after a reset) rather
                    // than a time measured from 0.
                    pullAudioCost = stamp - userUpToMicStamp
                }
                VoiceLogger.info("RTT 2: $userUpToMicStamp=>$stamp, cost: $pullAudioCost")
            }
        }
    }

    private fun resetStats() {
        stateFlags = 0
        startJoinStamp = 0
        joinRoomCost = 0
        userUpToMicStamp = 0
        pullAudioCost = 0
    }

    /**
     * Each measurement counts only if its start was recorded. Above 5000 ms it reports the
     * -2002/-2004 code, and above 3000 ms up to 5000 the -2001/-2003 code; e.g. 5000 gives -2001
     * and 3000 gives nothing.
     */
    private fun checkDelayAlarms() {
        if (startJoinStamp != 0L) {
            if (joinRoomCost > 5000) {
                reportError(-2002)
            } else if (joinRoomCost > 3000) {
                reportError(-2001)
            }
        }
        if (userUpToMicStamp != 0L) {
            if (pullAudioCost > 5000) {
                reportError(-2004)
            } else if (pullAudioCost > 3000) {
                reportError(-2003)
            }
        }
    }


    private fun reportError(errCode: Int) {
        // Without a join start there are no timings to send, so nothing is reported.
        if (startJoinStamp == 0L) {
            return
        }
        try {
            val params = HashMap<String, Any?>()
            // Room info is read once per field; if there is no engine the report is sent with
            // empty params.
            engine?.let { session ->
                params["user_id"] = session.getRoomInfo().uid
                params["room_id"] = session.getRoomInfo().roomId
                params["user_role"] = session.getRoomInfo().role
                params["business_mode"] = session.getBusinessMode()
                params["stream_type"] = session.getStreamType()
                params["sdk_version"] = session.getSdkVersion() ?: ""
                params["start_join_stamp"] = startJoinStamp
                params["join_room_cost"] = joinRoomCost
                params["user_up_to_mic_stamp"] = userUpToMicStamp
                params["pull_audio_cost"] = pullAudioCost
            }
            AppRouter.reportErrorWithDetail(errorCode(errCode), errorMessage(errCode), params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Picks the report code table by the engine's business mode, 0 or 1, with a per-table fallback
     * for unlisted codes; with no engine or any other mode it returns the shared value that
     * reportErrorEvent treats as "do not report".
     */
    private fun errorCode(errCode: Int): String {
        val mode = engine?.getBusinessMode() ?: -1
        if (mode == 0) {
            return when (errCode) {
                -2002 -> "103005021"
                -2004 -> "103005023"
                -2001 -> "103005020"
                -2003 -> "103005022"

                -1004 -> "103005004"
                -1003 -> "103005003"
                -1002 -> "103005002"
                -1001 -> "103005001"
                -1008 -> "103005008"
                -1007 -> "103005007"
                -1006 -> "103005006"
                -1005 -> "103005005"
                else -> "103005999"
            }
        } else if (mode == 1) {
            return when (errCode) {
                -2004 -> "201001023"
                -2003 -> "201001022"
                -2002 -> "201001021"
                -2001 -> "201001020"

                -1004 -> "201001004"
                -1003 -> "201001003"
                -1002 -> "201001002"
                -1001 -> "201001001"
                -1008 -> "201001008"
                -1007 -> "201001007"
                -1006 -> "201001006"
                -1005 -> "201001005"
                else -> "201001999"
            }
        }
        return "100000000"
    }

    private fun errorMessage(errCode: Int): String {
        return when (errCode) {
            -1002 -> { //进房失败，无法连接服务器
                "进房失败，无法连接服务器"
            }
            -1001 -> { //进房超时
                "进房超时，10s未收到服务器返回结果"
            }
            -1003 -> { //版本错误
                "SDK版本错误"
            }
            -1004 -> { //房间信息问题
                "无效的房间信息"
            }
            -1005 -> { //无声
                "长时间没有音频上行"
            }
            -1006 -> {
                "被房主踢出"
            }
            -1007 -> { //机器过载
                "服务器过载"
            }
            -1008 -> {
                "重复登录"
            }
            -2001 -> { //进房时长超过3s，不大于5s
                "进房时长超过3s，不大于5s"
            }
            -2002 -> { //进房时长超过5s
                "进房时长超过5s"
            }
            -2003 -> { //拉流时长超过3s，不大于5s
                "拉流时长超过3s，不大于5s"
            }
            -2004 -> { //拉流时长超过5s
                "拉流时长超过5s"
            }
            else -> {
                "未知错误"
            }
        }
    }

    private fun reportErrorEvent(errCode: Int) {
        // Skips the report when there is no engine or the mode is neither 0 nor 1.
        if (errorCode(errCode) == "100000000") {
            return
        }
        try {
            val params = HashMap<String, Any?>()
            engine?.let { session ->
                params["user_id"] = session.getRoomInfo().uid
                params["room_id"] = session.getRoomInfo().roomId
                params["user_role"] = session.getRoomInfo().role
                params["business_mode"] = session.getBusinessMode()
                params["stream_type"] = session.getStreamType()
                params["sdk_version"] = session.getSdkVersion() ?: ""
            }
            AppRouter.reportErrorWithDetail(errorCode(errCode), errorMessage(errCode), params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initRecorder() {
        // A new monitor each session. register's return seeds routeFlag, which is true when a
        // headset is connected, as PlugStatusListener shows.
        audioRecorder = HeadsetPlugMonitor()
        audioRecorder.setPlugStatusListener(PlugStatusListener)
        this.application?.let {
            this.routeFlag = audioRecorder.register(it)
        }
    }

    private fun releaseRecorder() {
        this.application?.let {
            audioRecorder.unregister(it)
        }
    }

    /**
     * 更新通道信息
     */
    private fun updateRouteState(finish: Boolean) {
        // Finishing sends one report for a non-empty log and clears it; an empty log sends
        // nothing.
        if (finish) {
            if (earphoneTimestamps.size != 0 || speakerTimestamps.size != 0) {
                reportAudioRoute()
                clearRouteLogs()
            }
            return
        }
        val now = System.currentTimeMillis() / 1000
        // The first entry sets the log's start time. Later calls return when speakerRouted already
        // equals !routeFlag, i.e. the route has not changed, so only changes are recorded.
        if (earphoneTimestamps.size == 0 && speakerTimestamps.size == 0) {
            startTimeSec = now
        } else if (speakerRouted != routeFlag) {
            return
        }
        // No headset means speaker. For example, routeFlag false adds now to the speaker list;
        // after a headset is plugged in (routeFlag true), the next call adds to the earphone list.
        speakerRouted = !routeFlag
        if (speakerRouted) {
            speakerTimestamps.add(now)
        } else {
            earphoneTimestamps.add(now)
        }
    }

    private fun clearRouteLogs() {
        startTimeSec = 0
        if (earphoneTimestamps.size != 0) {
            earphoneTimestamps.clear()
        }
        if (speakerTimestamps.size != 0) {
            speakerTimestamps.clear()
        }
    }

    private fun reportAudioRoute() {
        val session = this.engine
        // Without an engine or a local user nothing is reported, but the caller still clears the
        // log.
        val user = session?.getLocalUser() ?: return
        val endTime = System.currentTimeMillis() / 1000
        val infoMap = HashMap<String, Any?>().apply {
            put("user_id", user.uid)
            put("room_id", user.roomId)
            put("business_mode", getBizMode())
            put("stream_type", streamType)
            put("sdk_version", sdkVersion)
            put("start_time", startTimeSec)
            put("end_time", endTime)
            put("earphone_timestamp", joinTimestamps(earphoneTimestamps))
            put("speaker_timestamp", joinTimestamps(speakerTimestamps))
        }
        EventLogger.getInstance().logEvent(
            "party_room",
            "ktv_chat",
            "audio_route",
            null,
            infoMap
        )
    }

    /**
     * Joins seconds with a trailing underscore, e.g. [100, 160] gives "100_160_"; an empty list
     * gives "".
     */
    private fun joinTimestamps(list: ArrayList<Long>): String {
        if (list.size == 0) {
            return ""
        }
        var sb = ""
        for (value in list) {
            sb += "${value}_"
        }
        return sb
    }

    private fun postOnMain(action: (() -> Unit)?) {
        mainHandler.post(action)
    }

    private object LeaveRoomAction : () -> Unit {
        override fun invoke() {
            // Outside a mode-0 switch, the exit goes straight to the app callback.
            if (!switchPending || businessMode != 0) {
                callback?.onRoomExited()
                return
            }
            val type = when {
                "3T".equals(requestedStreamType, true) -> 1
                "ZORRO".equals(requestedStreamType, true) -> 2
                "ZEGO".equals(requestedStreamType, true) -> 8
                else -> 0
            }
            VoiceLogger.infoTagged(TAG, "onLeaveRoom streamType:$type Thread:${Thread.currentThread()}")
            // An unrecognised stream type returns without rebuilding or forwarding the exit, and
            // switchPending stays true.
            if (type == 0) {
                return
            }
            // Captured before startSession, because its internal stopSession sets callback to
            // null.
            val callback = callback
            // A zero user id, role or room id from the switch means the room cannot be rejoined,
            // so nothing is rebuilt.
            if (callback == null || sdkStartTime == 0L
                || sdkCode == 0 || sdkDuration == 0L
            ) {
                return
            }
            val ctx = App.INSTANCE.applicationContext
            // Mode 0 with the new type; onRoomJoined later finishes the restore because
            // switchPending is still true.
            startSession(0, type, ctx)
            setCallback(callback)
            joinRoom(sdkStartTime, sdkCode, sdkDuration)
            setMicMuted(sdkFlagL)
        }
    }

    /**
     * 监听耳机状态回调
     */
    private object PlugStatusListener : HeadsetPlugMonitor.PlugStatusListener {
        override fun onPlugStatusChanged(connected: Boolean) {
            // Always updated, so the route is right for the next log entry even when nothing is
            // logged now.
            routeFlag = connected
            val vc = engine ?: return
            val user = vc.getLocalUser() ?: return
            // Only a local user with role 2 logs the route change.
            if (user.role == 2) {
                VoiceChatManager.updateRouteState(false)
            }
        }
    }
}
