/*
 * Adapts the Zego live-room SDK to the app's VoiceChatEngine interface for audio-only rooms. init
 * builds the SDK object and the callback adapters, joinRoom configures the SDK and logs in, and
 * leaveRoom tears all of it down again. Two copies of the user's state are kept: userId,
 * clientRole, roomId and connected hold what the caller asked for, while voiceStat holds what the
 * SDK has confirmed, and isStatSynced compares the two. Nested callback classes receive SDK events
 * through weak references, update speakers, pusherStreams and voiceStat, and report to
 * voiceChatCallback. Login, publish and play failures are retried on the main-thread handler with
 * growing delays, and after login a repeating task keeps re-applying a requested role until the
 * SDK accepts it.
 */
package com.lorrenia.voicechat.zego

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import com.lorrenia.common.utils.LiveActionTracker
import com.lorrenia.quasato.controller.AudioController2
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.voicechat.VoiceChatCallback
import com.lorrenia.voicechat.VoiceChatEngine
import com.lorrenia.voicechat.common.VoiceLogger
import com.lorrenia.voicechat.common.VoiceUserState
import com.zego.zegoavkit2.IZegoMediaPlayerWithIndexCallback
import com.zego.zegoavkit2.ZegoMediaPlayer
import com.zego.zegoavkit2.mediaside.IZegoMediaSideCallback
import com.zego.zegoavkit2.mediaside.ZegoMediaSideInfo
import com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor
import com.zego.zegoliveroom.ZegoLiveRoom
import com.zego.zegoliveroom.callback.IZegoAVEngineCallback
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback
import com.zego.zegoliveroom.callback.IZegoRoomCallback
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality
import com.zego.zegoliveroom.entity.ZegoStreamInfo
import java.lang.ref.WeakReference
import java.nio.ByteBuffer

/**
 * Each user appears in the SDK under their numeric id as a string, used as user id, user name and
 * stream id. For that reason stream ids from SDK callbacks are parsed back to Long user ids
 * throughout.
 */
class ZegoVoiceChatImpl : VoiceChatEngine {
    private var context: Context? = null
    private var zegoRoom: ZegoLiveRoom? = null
    private var initSdkCallback: InitSdkCallback? = null
    private var roomCallback: RoomCallback? = null
    private var loginCallback: LoginCallback? = null
    private var publisherCallback: PublisherCallback? = null
    private var playerCallback: PlayerCallback? = null
    private var mediaPlayerCallback: MediaPlayerCallback? = null
    private var avEngineCallback: AvEngineCallback? = null
    private var soundLevelCallback: SoundLevelCallback? = null
    private var mediaSideCallback: MediaSideCallback? = null
    private var voiceChatCallback: VoiceChatCallback? = null
    /**
     * Stays -1 until init stores the appId here. A value of 1 makes joinRoom create an audio
     * pre-processor.
     */
    private var businessMode = -1

    /**
     * userId, clientRole, roomId and connected are the requested state. saveExternalStat writes
     * all four, and changeRole also writes clientRole. leaveRoom does not clear them.
     */
    private var userId = 0L
    private var roomId = 0L
    private var clientRole = 0
    /**
     * The role passed to joinRoom. Login completion confirms this value into voiceStat rather than
     * clientRole, so a changeRole made before login finishes is left for the reconnect loop.
     */
    private var roleOnJoin = 0
    private var connected = false

    private var audioPreProcess: ZegoVoiceAudioPreProcess? = null
    /**
     * Built while businessMode is still -1, and init does not rebuild it. getLocalUser hands out
     * this same object, so callers see later changes to it.
     */
    private var voiceStat = VoiceUserState(businessMode)
    /**
     * Maps user id to 1 for each user currently publishing, including the local user once their
     * role is 2. Besides clear, updateSpeakers is the only writer, and it only ever stores 1.
     */
    private var speakers: MutableMap<Long, Int> = hashMapOf()
    /**
     * Keyed by the stream id of each remote stream being played. The value counts failed play
     * attempts for that stream and goes back to 0 when the stream plays.
     */
    private var pusherStreams: MutableMap<String, Int> = hashMapOf()
    private val mediaSideInfo = ZegoMediaSideInfo()

    /**
     * musicPlayer is created with index 1 and effectPlayer with index 2. MediaPlayerCallback tells
     * them apart by this index.
     */
    private var musicPlayer: ZegoMediaPlayer? = null
    private var effectPlayer: ZegoMediaPlayer? = null
    private var auxPlayer: ZegoMediaPlayer? = null

    /**
     * Consecutive failure counters for publish and login. Each is reset to 0 on a success, and
     * both cap retries at five.
     */
    private var publishRetryCount: Long = 0
    private var loginRetryCount: Long = 0
    private var voiceMuted: Boolean = false
    /**
     * Follows the music calls made on this class, not the player's real state. onPlayEnd uses it
     * to decide whether to report the end of the music.
     */
    private var backgroundMusicPlaying: Boolean = false
    private var backgroundMusicPath: String = ""
    private var backgroundMusicVolume: Int = 50 //默认50
    private var playbackListener: AudioController2.ChatEndListener? = null

    /**
     * Stream ids (user ids as strings) that should play at volume 0. Only the keys matter, and the
     * entry survives the user's stream going away and coming back.
     */
    private val mutedUsers = hashMapOf<String, Int>()

    companion object {
        private const val TAG = "ZegoVoiceChatImpl"
        private const val ZEGO_APP_ID = 0L
        private val appSignKey = ByteArray(32)

        // Compared against roles by updateSpeakers, where only COMMUNICATION marks a user as a
        // speaker. The publishing checks elsewhere use the literal 2, which has the same value.
        private const val AUDIENCE = 1
        private const val COMMUNICATION = 2

        // Passed to VoiceChatCallback.onError once login or publish retries run out.
        private const val ERR_JOIN_ROOM = -1002
        private const val ERR_PUBLISH_STREAM = -1005
    }

    private var tickCount = 0

    /**
     * Every retry and the reconnect loop are posted here, so they run on the main thread.
     * leaveRoom removes everything pending on it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val reconnectIntervalMs = 5000L
    /**
     * Re-posts itself before calling reconnect, so once started it runs every 5000 ms until
     * cancelReconnect removes it, even if reconnect throws.
     */
    private var reconnectTask = object : Runnable {
        override fun run() {
            mainHandler.postDelayed(this, reconnectIntervalMs)
            reconnect()
        }
    }

    private val publisherRole = 2

    private var mediaSideBuffer: ByteBuffer = ByteBuffer.allocateDirect(1000)

    /**
     * Resets any previous session through destroy, then creates fresh callback adapters and a new
     * ZegoLiveRoom. The adapters hold only weak references back to this object.
     */
    fun init(appId: Int, context: Context): Boolean {
        // destroy runs leaveRoom with notifyOnLeave off, so re-initialising does not fire
        // onRoomExited.
        destroy()
        this.context = context
        businessMode = appId
        initSdkCallback = InitSdkCallback()
        roomCallback = RoomCallback(this)
        loginCallback = LoginCallback(this)
        publisherCallback = PublisherCallback(this)
        playerCallback = PlayerCallback(this)
        mediaPlayerCallback = MediaPlayerCallback(this)
        avEngineCallback = AvEngineCallback(this)
        soundLevelCallback = SoundLevelCallback(this)
        mediaSideCallback = MediaSideCallback(this)

        ZegoLiveRoom.setTestEnv(false)
        ZegoLiveRoom.setConfig("prefer_play_ultra_source=1")

        // zegoRoom becomes non-null here. From this point getSdkVersion reports the SDK version
        // instead of "unknown".
        zegoRoom = ZegoLiveRoom()

        LiveActionTracker.INSTANCE.track("party", "initSDK_Zego", "mode=$businessMode")
        VoiceLogger.infoTagged(TAG, "init sdk: ${getStreamType()}, ${getSdkVersion()}, mode: $businessMode")
        // Always reports success. SDK initialisation itself only happens later, in joinRoom.
        return true
    }

    /**
     * Runs the full leaveRoom teardown without notifying the callback, then restores the flag so a
     * later plain leaveRoom does notify.
     */
    override fun destroy() {
        VoiceLogger.infoTagged(TAG, "destroy")
        LiveActionTracker.INSTANCE.track("party", "destroy_Zego")
        notifyOnLeave = false
        leaveRoom()
        notifyOnLeave = true
    }

    /**
     * The Zego SDK picks its own audio codec, so the requested one is only logged.
     */
    override fun setAudioCodec(codec: Int, highQuality: Boolean) {
        VoiceLogger.infoTagged(TAG, "set audio codec: $codec, highQuality: $highQuality (chosen by the SDK)")
    }

    override fun setCallback(callback: VoiceChatCallback) {
        VoiceLogger.infoTagged(TAG, "set callback: $callback")
        this.voiceChatCallback = callback
    }

    /**
     * Stores the requested state, configures the SDK and its monitors, creates the two media
     * players if needed, and starts login. The result of login arrives asynchronously in
     * LoginCallback, and the returned Boolean only reflects whether loginRoom accepted the
     * request.
     */
    override fun joinRoom(userId: Long, clientRole: Int, roomId: Long): Boolean {

        if (businessMode == 1) {
            audioPreProcess = ZegoVoiceAudioPreProcess()
        }


        // Kept apart from clientRole because changeRole may overwrite clientRole before login
        // completes.
        roleOnJoin = clientRole

        saveExternalStat(userId, clientRole, roomId, true)
        // Returns false without logging in again when voiceStat already matches the request. That
        // needs voiceStat.connected to be true, so an existing session in the same room with the
        // same role blocks a repeat join. userId is not part of the comparison.
        if (isStatSynced()) {
            return false
        }
        ZegoLiveRoom.setAudioDeviceMode(4)
        ZegoLiveRoom.setUser(userId.toString(), userId.toString())
        // Login is issued further down without waiting for InitSdkCallback. Its error code is only
        // logged.
        zegoRoom?.initSDK(ZEGO_APP_ID, appSignKey, initSdkCallback)
        zegoRoom?.setZegoRoomCallback(roomCallback)
        zegoRoom?.setZegoLivePublisherCallback(publisherCallback)
        zegoRoom?.setZegoLivePlayerCallback(playerCallback)
        mediaSideInfo.setMediaSideFlags(true, true, 0)
        mediaSideInfo.setZegoMediaSideCallback(mediaSideCallback)
        // The SDK delivers sound-level updates to SoundLevelCallback every 300 ms.
        ZegoSoundLevelMonitor.getInstance().setCycle(300) //调节间隔

        ZegoSoundLevelMonitor.getInstance().setCallback(soundLevelCallback)
        ZegoSoundLevelMonitor.getInstance().start()
        // Players survive across joins until leaveRoom sets them to null, so a second joinRoom
        // without a leave reuses them.
        if (musicPlayer == null) {
            musicPlayer = ZegoMediaPlayer()
            musicPlayer?.init(1, 1)
            musicPlayer?.setEventWithIndexCallback(mediaPlayerCallback)
        }
        if (effectPlayer == null) {
            effectPlayer = ZegoMediaPlayer()
            effectPlayer?.init(1, 2)
            effectPlayer?.setEventWithIndexCallback(mediaPlayerCallback)
        }

        zegoRoom?.setCaptureVolume(100)
        // Every new join starts with a fresh allowance of login retries.
        loginRetryCount = 0
        val ret = zegoRoom?.loginRoom(roomId.toString(), 2, loginCallback)
        VoiceLogger.infoTagged(TAG, "joinRoom")
        LiveActionTracker.INSTANCE.track("party", "joinRoom_Zego", "channelName=$roomId", "userAccount=$userId")

        // A null result, when init has not run, is reported as failure.
        return ret ?: false
    }

    /**
     * Read only by leaveRoom. destroy clears it for the length of one leaveRoom call.
     */
    private var notifyOnLeave = true

    /**
     * Tears down in order: it stops playback of every known speaker, the sound monitor, publishing
     * and the media players, then logs out, clears local state and un-initialises the SDK. It
     * finishes by cancelling every pending handler task.
     */
    override fun leaveRoom() {
        VoiceLogger.infoTagged(TAG, "leaveRoom")
        // The list comes from speakers, so it can include the local user's id when their role is
        // 2.
        val ls = getAudioSpeakers()
        if (ls.isNotEmpty()) {
            for (i in ls.indices) {
                VoiceLogger.infoTagged(TAG, "leaveRoom stopPlayingStream uid:" + ls[i])
                LiveActionTracker.INSTANCE.track("party", "leaveRoom_stopPlayingStream_Zego", "uid=" + ls[i])
                zegoRoom?.stopPlayingStream(ls[i].toString())
            }
        }
        ZegoSoundLevelMonitor.getInstance().stop()

        // Each player has its callback detached before it is dropped, so no player event reaches
        // MediaPlayerCallback after this point.
        zegoRoom?.stopPublishing()
        musicPlayer?.apply {
            stop()
            setEventWithIndexCallback(null)
        }
        musicPlayer = null
        auxPlayer?.apply {
            stop()
            setEventWithIndexCallback(null)
        }
        auxPlayer = null
        effectPlayer?.apply {
            stop()
            setEventWithIndexCallback(null)
        }
        effectPlayer = null
        zegoRoom?.logoutRoom()
        pusherStreams.clear()
        // Clears voiceStat and speakers. The requested state is kept, so a later joinRoom with the
        // same values is not seen as already synced.
        clearInternalStat()
        // stopRecord sets capture volume to 0 through setVoiceMuted(1) while zegoRoom is still
        // initialised. Its musicPlayer.stop does nothing because the player was already dropped
        // above.
        stopRecord()
        zegoRoom?.unInitSDK()
        LiveActionTracker.INSTANCE.track("party", "leaveChannel_Zego")
        audioPreProcess?.destroy()
        cancelReconnect()
        // Also drops any pending login, publish or play retry runnable, so none of them fires
        // after the room is left.
        mainHandler.removeCallbacksAndMessages(null)
        if (notifyOnLeave) {
            voiceChatCallback?.onRoomExited()
        }

    }

    /**
     * The first reconnect runs 500 ms after a successful login. After that, reconnectTask repeats
     * every 5000 ms.
     */
    private fun scheduleReconnect() {
        cancelReconnect()
        mainHandler.postDelayed(reconnectTask, 500)
    }

    private fun cancelReconnect() {
        tickCount = 0
        mainHandler.removeCallbacks(reconnectTask)
    }

    /**
     * Runs on every reconnect tick. It only acts when the requested role differs from the
     * confirmed one while connected; a different roomId or a lost connection is left alone.
     */
    fun reconnect() {
        if (isStatSynced()) {
            return
        }
        LiveActionTracker.INSTANCE.track("party", "reconnect_Zego", "connected=" + voiceStat.connected)
        VoiceLogger.infoTagged(TAG, "reconnect connected:" + voiceStat.connected)
        // A role change is applied only once login has set voiceStat.connected. Before that, the
        // login completion applies roleOnJoin itself.
        if (voiceStat.connected) {
            VoiceLogger.infoTagged(TAG, "reconnect mRole:" + clientRole + " mVoiceStat.role:" + voiceStat.role)
            // For example, changeRole(2) whose startPublishing returns false leaves clientRole at
            // 2 and voiceStat.role at its old value. Each tick then tries to publish again until
            // the call succeeds.
            if (clientRole != voiceStat.role) {
                LiveActionTracker.INSTANCE.track("party", "setClientRole_Zego", "role=$clientRole")
                var ret = true
                if (clientRole == 2) {
                    // Stream id and title are both the user id, which is how remote clients map
                    // the stream back to this user.
                    ret = zegoRoom?.startPublishing(userId.toString(), userId.toString(), 0, "Audio") ?: false
                } else {
                    ret = zegoRoom?.stopPublishing() ?: false
                }


                // The confirmed role moves only on success. A failure leaves the two states apart,
                // so the next tick retries.
                if (ret) {
                    voiceStat.role = clientRole
                    val id = UserManager.currentUserId
                    if (id != null && id.isNumericString()) {
                        updateSpeakers(id.toLong(), clientRole)
                    }
                    updateRecordState()
                    voiceChatCallback?.onStatusChanged(clientRole)
                }

            }

        }
    }


    /**
     * Returns the live confirmed state, not a copy.
     */
    override fun getLocalUser(): VoiceUserState {
        VoiceLogger.infoTagged(TAG, "getVoiceStat")
        return voiceStat
    }

    /**
     * Builds a new object from the requested state. connected is not copied into it.
     */
    override fun getRoomInfo(): VoiceUserState {
        VoiceLogger.infoTagged(TAG, "getExternalStat")
        val stat = VoiceUserState(businessMode)
        stat.uid = userId
        stat.roomId = roomId
        stat.role = clientRole
        return stat
    }

    /**
     * Records the requested role at once, then asks the SDK to publish for role 2 or stop
     * publishing for any other role. It returns 0 on success or when nothing needs to change, and
     * -1 when the SDK call fails or the room is not initialised. A failure is retried by the
     * reconnect loop.
     */
    override fun changeRole(role: Int): Int {
        VoiceLogger.infoTagged(TAG, "changeRole role:" + role + " mVoiceStat.role:" + voiceStat.role)
        LiveActionTracker.INSTANCE.track("party", "changeRole_Zego", "role=$role", "statRole=" + voiceStat.role)
        // Set before the SDK call so that, if the call fails, isStatSynced sees the mismatch and
        // reconnect keeps retrying.
        clientRole = role
        var ret = true
        if (voiceStat.role != role) {
            if (role == 2) {
                ret = zegoRoom?.startPublishing(userId.toString(), userId.toString(), 0, "Audio") ?: false
            } else {
                ret = zegoRoom?.stopPublishing() ?: false
            }

            if (ret) {
                voiceStat.role = role
                // The speaker entry uses the logged-in account id from UserManager, not userId,
                // and is skipped when that id is missing or not all digits.
                val id = UserManager.currentUserId
                if (id != null && id.isNumericString()) {
                    updateSpeakers(id.toLong(), role)
                }
                // Role 2 restores capture volume and starts recording. Any other role mutes
                // capture and stops the background music.
                updateRecordState()
                voiceChatCallback?.onStatusChanged(role)
            }
        }

        VoiceLogger.infoTagged(TAG, "changeRole ret:" + ret)
        return if (ret) {
            0
        } else {
            -1
        }
    }

    /**
     * Mutes by stopping the stream rather than lowering capture volume, and unmutes by publishing
     * again whatever the role. A call that matches the current state does nothing.
     */
    override fun muteLocalAudio(mute: Boolean) {
        VoiceLogger.infoTagged(TAG, "muteLocalAudio mute:" + mute)
        LiveActionTracker.INSTANCE.track("party", "muteLocalAudio_Zego", "mute=$mute")
        if (voiceStat.muted == mute) {
            return
        }
        val ret = if (mute) {
            zegoRoom?.stopPublishing()
        } else {
            zegoRoom?.startPublishing(userId.toString(), userId.toString(), 0, "Audio")
        }
        // ret is null when zegoRoom is null, so the muted flag changes only when the SDK call
        // actually returns true.
        if (ret == true) {
            voiceStat.muted = mute
        }

    }

    /**
     * Muting yourself does nothing. A user who is already pushing has their play volume set
     * directly. The choice is always remembered in mutedUsers and applied in onStreamUpdated
     * when their stream appears.
     */
    override fun muteRemoteAudio(userId: Long, mute: Boolean) {

        // The user id as a string equals their stream id, so this tells whether their stream is
        // currently being played.
        val isPusher = pusherStreams.containsKey(userId.toString())
        VoiceLogger.infoTagged(TAG, "muteRemoteAudio userId:" + userId + " mUserId:" + this.userId + " mute:" + mute + " isPusher:" + isPusher)
        LiveActionTracker.INSTANCE.track("party", "muteRemoteAudio_Zego", "userId=$userId", "mute=$mute", "isPusher=$isPusher")

        if (this.userId != userId) {
            if (isPusher) {
                if (mute) {
                    mutedUsers.put(userId.toString(), 0)
                    zegoRoom?.setPlayVolume(0, userId.toString())
                } else {
                    mutedUsers.remove(userId.toString())
                    zegoRoom?.setPlayVolume(100, userId.toString())
                }
            } else {
                if (mute) {
                    mutedUsers.put(userId.toString(), 0)
                } else {
                    mutedUsers.remove(userId.toString())
                }
                VoiceLogger.infoTagged(TAG, "muteRemoteAudio mMuteUsers:" + mutedUsers + " mute:" + mute)
            }
        }
    }

    override fun getBusinessMode(): Int {
        VoiceLogger.infoTagged(TAG, "getBusinessMode :" + businessMode)
        return this.businessMode
    }

    /**
     * ZegoLiveRoom.version() is only asked for once init has created zegoRoom.
     */
    override fun getSdkVersion(): String {
        val version = if (zegoRoom != null) {
            ZegoLiveRoom.version()
        } else {
            "unknown"
        }
        VoiceLogger.infoTagged(TAG, "getSDKVersion : $version")
        return version
    }

    override fun getStreamType(): String? {
        VoiceLogger.infoTagged(TAG, "getStreamType :ZEGO")
        return "ZEGO"
    }

    /**
     * Returns the ids whose value is 1. Given how updateSpeakers writes the map, that is every key
     * in speakers.
     */
    override fun getAudioSpeakers(): Array<Long> {
        VoiceLogger.infoTagged(TAG, "getAudioSpeakers:")
        val list = mutableListOf<Long>()
        speakers.forEach {
            VoiceLogger.infoTagged(TAG, "getAudioSpeakers uid:" + it.key + " value:" + it.value)
            if (it.value == 1) {
                list.add(it.key)
            }
        }
        return list.toTypedArray()


    }

    override fun kickUser(userId: Long): Boolean {

        VoiceLogger.infoTagged(TAG, "kickChannelUser userId:" + userId)
        return true
    }

    /**
     * Plays the file once on effectPlayer. It does not change musicPlayer, backgroundMusicPath or
     * backgroundMusicPlaying, so onPlayEnd never reports this playback.
     */
    override fun loadBackgroundMusic(filePath: String) {
        VoiceLogger.infoTagged(TAG, "playBackgroundEffect filePath=$filePath")
        effectPlayer?.start(filePath, false)
    }

    override fun setBackgroundMusicPosition(second: Long) {
        // The value is passed to the SDK unchanged, and nothing happens when there is no music
        // player.
        musicPlayer?.seekTo(second)
    }

    override fun getBackgroundMusicFilePath(): String? {
        return backgroundMusicPath
    }

    /**
     * The path is stored even when there is no player, for example before joinRoom. In that case
     * nothing plays and the playing flag keeps its value.
     */
    override fun playBackgroundMusic(filePath: String) {
        VoiceLogger.infoTagged(TAG, "playBackgroundMusic filePath=$filePath")
        backgroundMusicPath = filePath
        if (musicPlayer != null) {
            // Stopping first makes a repeated call restart from the beginning instead of
            // overlapping the previous track.
            musicPlayer?.stop()
            musicPlayer?.start(filePath, false)
            backgroundMusicPlaying = true
        }


    }

    /**
     * The value is stored even when there is no player, but it is applied only to the music player
     * that exists at the time of the call.
     */
    override fun setBackgroundMusicVolume(present: Int) {
        VoiceLogger.infoTagged(TAG, "setBackgroundMusicVolume present=$present")
        LiveActionTracker.INSTANCE.track("party", "setBackgroundMusicVolume_Zego", "present=$present")
        backgroundMusicVolume = present
        musicPlayer?.setVolume(present)
    }

    override fun getBackgroundMusicVolume() = backgroundMusicVolume

    /**
     * Clears the playing flag, so a later onPlayEnd for this player does not call onChatEnd.
     */
    override fun stopBackgroundMusic() {
        VoiceLogger.infoTagged(TAG, "backgroundMusicStop")
        if (musicPlayer != null) {
            musicPlayer?.stop()
            backgroundMusicPlaying = false
        }
    }

    /**
     * Pausing clears the playing flag just like stopping, and resume sets it again.
     */
    override fun pauseBackgroundMusic() {
        VoiceLogger.infoTagged(TAG, "backgroundMusicPause")
        if (musicPlayer != null) {
            musicPlayer?.pause()
            backgroundMusicPlaying = false
        }
    }

    override fun resumeBackgroundMusic() {
        VoiceLogger.infoTagged(TAG, "backgroundMusicResume")
        if (musicPlayer != null) {
            musicPlayer?.resume()
            backgroundMusicPlaying = true
        }

    }

    /**
     * -1 means there is no music player, which is the case before joinRoom and after leaveRoom.
     */
    override fun getBackgroundMusicPosition(): Long {
        return if (musicPlayer != null) {
            musicPlayer?.getCurrentDuration()!!
        } else {
            -1
        }

    }

    override fun getBackgroundMusicDuration(): Long {

        return if (musicPlayer != null) {
            musicPlayer?.getDuration()!!
        } else {
            -1
        }

    }

    /**
     * 1 mutes and any other value unmutes. This changes capture volume between 0 and 100 and
     * forwards the same value to the pre-processor, while publishing keeps running.
     */
    override fun setVoiceMuted(mute: Int) {
        VoiceLogger.infoTagged(TAG, "setVoiceMute mute:" + mute)
        LiveActionTracker.INSTANCE.track("party", "setVoiceMute_Zego", "mute=$mute")
        val volume = if (mute == 1) 0 else 100
        VoiceLogger.infoTagged(TAG, "setVoiceMute mute:" + mute)
        voiceMuted = if (mute == 1) true else false
        zegoRoom?.setCaptureVolume(volume)
        audioPreProcess?.setMuted(mute)
    }

    override fun setMusicListener(listener: AudioController2.ChatEndListener) {
        playbackListener = listener
    }

    /**
     * Returns the flag kept by this class as 1 or 0. The SDK is not asked.
     */
    override fun isBackgroundMusicPlaying(): Int {
        val state = if (backgroundMusicPlaying) 1 else 0
        VoiceLogger.infoTagged(TAG, "backgroundMusicIsPlaying : $state")
        return state
    }

    override fun getUserId(): Long {
        return userId
    }

    override fun getRole(): Int {
        return clientRole
    }

    override fun getRoomId(): Long {
        return roomId
    }

    override fun isLocalAudioMuted(): Boolean {
        return voiceStat.muted
    }

    override fun isVoiceMuted(): Boolean {
        return voiceMuted
    }

    fun onAudioStateChanged(state: Int, enabled: Boolean) {
    }

    fun onAudioPlayStateChanged(state: Int, enabled: Boolean) {

    }

    /**
     * Writes the requested state. joinRoom always passes connected = true.
     */
    private fun saveExternalStat(userId: Long, clientRole: Int, roomId: Long, connected: Boolean) {
        VoiceLogger.infoTagged(TAG, "saveExternalStat userId:$userId role:$clientRole roomId:$roomId connected:$connected")
        this.userId = userId
        this.clientRole = clientRole
        this.roomId = roomId
        this.connected = connected
    }

    /**
     * Writes the confirmed state. It is called only from a successful login completion.
     */
    private fun saveInternalStat(uid: Long, role: Int, roomId: Long, connected: Boolean) {
        VoiceLogger.infoTagged(TAG, "saveInternalStat userId:$uid role:$role roomId:$roomId connected:$connected")
        voiceStat.uid = uid
        voiceStat.role = role
        voiceStat.roomId = roomId
        voiceStat.connected = connected
    }

    /**
     * The connected flag is cleared before reset, so it is false even if VoiceUserState.reset does
     * not touch it.
     */
    private fun clearInternalStat() {
        VoiceLogger.infoTagged(TAG, "cleanInternalStat")
        voiceStat.connected = false
        speakers.clear()

        voiceStat.reset()
    }

    /**
     * True when the confirmed connection flag, role and room all match the request. userId and
     * muted are not compared.
     */
    private fun isStatSynced(): Boolean {
        return (connected == voiceStat.connected && clientRole == voiceStat.role
                && roomId == voiceStat.roomId)
    }

    /**
     * Accepts only strings of one or more ASCII digits, so an empty string or a sign is rejected.
     */
    private fun String.isNumericString(): Boolean {
        val regex = Regex("^[0-9]+$")
        return regex.matches(this)
    }

    /**
     * A role equal to COMMUNICATION adds the user with value 1, and any other role removes them.
     * Removing an absent user has no effect.
     */
    private fun updateSpeakers(userId: Long, role: Int) {
        VoiceLogger.infoTagged(TAG, "updateSpeakers")
        if (role == COMMUNICATION) {
            speakers.put(userId, 1)
        } else {
            if (speakers.containsKey(userId)) {
                speakers.remove(userId)
            }
        }


    }

    /**
     * Acts on the confirmed role, not the requested one, so it follows only role changes the SDK
     * accepted.
     */
    private fun updateRecordState() {
        VoiceLogger.infoTagged(TAG, "set record state: " + clientRole + ", " + voiceStat.role)
        LiveActionTracker.INSTANCE.track("party", "setRecordState_Zego", "role=" + voiceStat.role)
        if (voiceStat.role == 2) {
            startRecord(context)
        } else {
            stopRecord()
        }
    }

    /**
     * Unmutes capture before starting the pre-processor recording and telling the callback that
     * streaming started.
     */
    private fun startRecord(context: Context?) {
        VoiceLogger.infoTagged(TAG, "startRecord")
        LiveActionTracker.INSTANCE.track("party", "startRecord_Zego")
        setVoiceMuted(0)
        audioPreProcess?.startRecording()
        voiceChatCallback?.onStreamStart()
    }

    /**
     * Besides stopping recording, it mutes capture and stops the background music and its flag.
     */
    private fun stopRecord() {
        VoiceLogger.infoTagged(TAG, "stopRecord")
        LiveActionTracker.INSTANCE.track("party", "stopRecord_Zego")
        audioPreProcess?.stopRecording()
        setVoiceMuted(1)
        backgroundMusicPlaying = false
        musicPlayer?.stop()
    }

    /**
     * Only logs the SDK's init result, and nothing waits for it.
     */
    class InitSdkCallback : IZegoInitSDKCompletionCallback {
        override fun onInitSDK(errorcode: Int) {
            VoiceLogger.infoTagged(TAG, "onInitSDK errorCode:" + errorcode)
        }
    }

    /**
     * Holds the engine weakly, so the SDK keeping this callback does not keep the engine alive.
     * Every handler returns early once the engine has been collected.
     */
    class RoomCallback : IZegoRoomCallback {
        private val mZego: WeakReference<ZegoVoiceChatImpl>

        internal constructor(mZego: ZegoVoiceChatImpl) {
            this.mZego = WeakReference(mZego)
        }

        override fun onKickOut(reason: Int, roomId: String?, customReason: String?) {
            VoiceLogger.infoTagged(TAG, "onKickOut reason:$reason roomID:$roomId")
        }

        /**
         * Only forwards the loss. No local state changes here and no reconnect is started.
         */
        override fun onDisconnect(errorcode: Int, roomId: String?) {
            VoiceLogger.infoTagged(TAG, "onDisconnect errorCode:$errorcode roomID:$roomId")
            LiveActionTracker.INSTANCE.track("party", "onDisconnect_Zego", "errorCode=$errorcode", "roomId=$roomId")
            mZego.get()?.voiceChatCallback?.onConnectionLost()

        }

        /**
         * Keeps remote playback in line with the room's stream list: each added stream starts
         * playing and counts as a speaker, and each removed stream stops and leaves speakers. For
         * both kinds the stored mute choice is then applied as play volume.
         */
        override fun onStreamUpdated(type: Int, listStream: Array<ZegoStreamInfo?>?, roomId: String?) {
            val mZGZEGO = mZego.get()
            if (mZGZEGO == null || listStream == null) {
                return
            }
            LiveActionTracker.INSTANCE.track("party", "onStreamUpdated_Zego", "updateType=$type", "size=${listStream.size}")
            VoiceLogger.infoTagged(TAG, "onStreamUpdated type:$type size:${listStream.size}")
            val zegoRoom = mZGZEGO.zegoRoom
            for (zegoStreamInfo in listStream) {
                VoiceLogger.infoTagged(TAG, "onStreamUpdated userID:${zegoStreamInfo!!.userID} streamID=${zegoStreamInfo.streamID} extraInfo:${zegoStreamInfo.extraInfo}")
                // The stream id is taken as the publisher's user id, matching the way this class
                // publishes under the user id.
                val id = zegoStreamInfo.streamID.toLong()
                // 2001 is handled as streams being added and 2002 as streams being removed. Any
                // other type only has its volume set below.
                if (type == 2001) {
                    zegoRoom?.startPlayingStream(zegoStreamInfo.streamID, null)
                    mZGZEGO.updateSpeakers(id, COMMUNICATION)
                    // A new entry starts the play-retry count at 0. PlayerCallback only retries
                    // streams present here.
                    mZGZEGO.pusherStreams.put(zegoStreamInfo.streamID, 0)

                    mZGZEGO.voiceChatCallback?.onUserJoined(id)

                    VoiceLogger.infoTagged(TAG, "onStreamUpdated type:$type userID:$id")
                } else if (type == 2002) {
                    zegoRoom?.stopPlayingStream(zegoStreamInfo.streamID)
                    mZGZEGO.updateSpeakers(id, AUDIENCE)
                    // Removing the entry stops any further play retries for this stream.
                    mZGZEGO.pusherStreams.remove(zegoStreamInfo.streamID)

                    VoiceLogger.infoTagged(TAG, "onStreamUpdated type:$type userID:$id")
                }

                // For example, muteRemoteAudio(42, true) called before user 42 publishes stores
                // "42". When stream "42" is later added, it starts playing and is set to volume 0
                // here.
                val isMuteUsers = mZGZEGO.mutedUsers.containsKey(zegoStreamInfo.streamID)
                LiveActionTracker.INSTANCE.track("party", "onStreamUpdated_Zego", "updateType=$type", "streamID=" + zegoStreamInfo.streamID, "isMuteUsers=$isMuteUsers")
                VoiceLogger.infoTagged(TAG, "onStreamUpdated isMuteUsers:" + isMuteUsers + " mMuteUsers:" + mZGZEGO.mutedUsers)
                if (isMuteUsers) {
                    zegoRoom?.setPlayVolume(0, zegoStreamInfo.streamID)
                } else {
                    zegoRoom?.setPlayVolume(100, zegoStreamInfo.streamID)
                }


            }
        }

        override fun onStreamExtraInfoUpdated(listStream: Array<ZegoStreamInfo?>?, roomId: String?) {
            VoiceLogger.infoTagged(TAG, "onStreamExtraInfoUpdated roomID:$roomId")
        }

        override fun onRecvCustomCommand(userID: String?, userName: String?, content: String?, roomID: String?) {
            VoiceLogger.infoTagged(TAG, "onRecvCustomCommand userID:" + userID + " userName:" + userName + " content:" + content + " roomID:" + roomID)
        }

        override fun onReconnect(errorcode: Int, roomId: String?) {
            VoiceLogger.infoTagged(TAG, "onReconnect errorCode:$errorcode roomID:$roomId")
        }

        override fun onTempBroken(errorcode: Int, roomId: String?) {
            VoiceLogger.infoTagged(TAG, "onTempBroken errorCode:$errorcode roomID:$roomId")
        }
    }

    /**
     * Applies the result of each login attempt. A success confirms the state and sets up playback;
     * a failure schedules a retry or reports an error.
     */
    class LoginCallback : IZegoLoginCompletionCallback {
        private val mZego: WeakReference<ZegoVoiceChatImpl>

        internal constructor(mZego: ZegoVoiceChatImpl) {
            this.mZego = WeakReference(mZego)
        }

        override fun onLoginCompletion(errorcode: Int, listStream: Array<ZegoStreamInfo>?) {
            VoiceLogger.infoTagged(TAG, "onLoginCompletion stateCode:$errorcode")
            val mZGZEGO = mZego.get() ?: return
            val zegoRoom = mZGZEGO.zegoRoom
            val account = mZGZEGO.userId.toString()
            LiveActionTracker.INSTANCE.track("party", "onLoginCompletion_Zego", "stateCode=$errorcode")
            if (errorcode == 0) {
                mZGZEGO.loginRetryCount = 0
                // The confirmed role is roleOnJoin. If changeRole ran while login was pending, the
                // difference is picked up by the reconnect loop scheduled below.
                mZGZEGO.saveInternalStat(mZGZEGO.userId, mZGZEGO.roleOnJoin, mZGZEGO.roomId, true)
                mZGZEGO.updateSpeakers(mZGZEGO.userId, mZGZEGO.roleOnJoin)
                zegoRoom?.enableAECWhenHeadsetDetected(true)
                zegoRoom?.enableLoopback(false);

                // Starts the reconnect loop that keeps the requested role applied for the rest of
                // the session.
                mZGZEGO.scheduleReconnect()

                // Publishing here reads voiceStat.muted, which the earlier clearInternalStat
                // reset, and leaves voiceStat.role alone, so recording and onStreamStart do not
                // start from this path.
                if (mZGZEGO.roleOnJoin == COMMUNICATION && !mZGZEGO.voiceStat.muted) {
                    zegoRoom?.startPublishing(account, account, 0, "Audio")
                }
                // Streams already in the room at login are handled like added streams in
                // onStreamUpdated, except that the stored mute volume is not applied to them.
                if (listStream != null) {
                    for (zegoStreamInfo in listStream) {
                        VoiceLogger.infoTagged(TAG, "onLoginCompletion zegoStreamInfo.userID:" + zegoStreamInfo.userID + " streamID=" + zegoStreamInfo.streamID + " zegoStreamInfo.extraInfo:" + zegoStreamInfo.extraInfo)
                        zegoRoom?.startPlayingStream(zegoStreamInfo.streamID, null)
                        val userId = zegoStreamInfo.streamID.toLong()
                        mZGZEGO.updateSpeakers(userId, COMMUNICATION)
                        mZGZEGO.pusherStreams.put(zegoStreamInfo.streamID, 0)
                        mZGZEGO.voiceChatCallback?.onUserJoined(userId)
                    }
                }



                mZGZEGO.voiceChatCallback?.onRoomJoined(mZGZEGO.userId, mZGZEGO.roleOnJoin, mZGZEGO.roomId)
            } else {
                // The count read before the increment decides whether to retry. Failures 1 to 5
                // retry after 1 s, 2 s, 3 s, 4 s and 5 s, and the sixth failure in a row reports
                // ERR_JOIN_ROOM. That makes six login attempts in all.
                val retryCount = mZGZEGO.loginRetryCount
                mZGZEGO.loginRetryCount = retryCount + 1
                if (retryCount < 5) {
                    VoiceLogger.infoTagged(TAG, "onLoginCompletion retry")
                    LiveActionTracker.INSTANCE.track("party", "onLoginCompletion_Retry_Zego", "retryCount=" + mZGZEGO.loginRetryCount)
                    mZGZEGO.mainHandler.postDelayed(LoginRetryRunnable(zegoRoom, mZGZEGO), 1000 * mZGZEGO.loginRetryCount)
                } else {
                    VoiceLogger.infoTagged(TAG, "onLoginCompletion retry error")
                    mZGZEGO.voiceChatCallback?.onError(ERR_JOIN_ROOM)
                }

            }


        }


        companion object {
            /**
             * Captures zegoRoom when scheduled but reads roomId when it runs. leaveRoom removing
             * all handler tasks drops a pending retry.
             */
            private class LoginRetryRunnable(private val zegoRoom: ZegoLiveRoom?, private val mZGZEGO: ZegoVoiceChatImpl) : Runnable {

                override fun run() {
                    zegoRoom?.loginRoom(mZGZEGO.roomId.toString(), 2, mZGZEGO.loginCallback)
                }
            }
        }


    }

    /**
     * Tracks play results for remote streams and retries failed plays, using the count kept in
     * pusherStreams.
     */
    class PlayerCallback : IZegoLivePlayerCallback2 {
        private val mZego: WeakReference<ZegoVoiceChatImpl>

        internal constructor(mZego: ZegoVoiceChatImpl) {
            this.mZego = WeakReference(mZego)
        }


        override fun onPlayStateUpdate(stateCode: Int, streamID: String?) {
            VoiceLogger.infoTagged(TAG, "onPlayStateUpdate stateCode:" + stateCode + "  streamID:" + streamID)
            val mZGZEGO = mZego.get() ?: return

            LiveActionTracker.INSTANCE.track("party", "onPlayStateUpdate_Zego", "stateCode=$stateCode", "streamID=$streamID")
            val zegoRoom = mZGZEGO.zegoRoom

            // 0 is treated as a successful play, which resets that stream's retry count.
            if (stateCode == 0) {
                if (!streamID.isNullOrEmpty() && mZGZEGO.pusherStreams.get(streamID) != null) {
                    mZGZEGO.pusherStreams.put(streamID, 0)
                }

            } else {
                // Streams missing from pusherStreams, such as ones already removed, are not
                // retried.
                if (!streamID.isNullOrEmpty() && mZGZEGO.pusherStreams.get(streamID) != null) {
                    val mRetryPlayCount = mZGZEGO.pusherStreams.get(streamID) ?: 5
                    VoiceLogger.infoTagged(TAG, "onPlayStateUpdate retry mRetryPlayCount:$mRetryPlayCount")
                    LiveActionTracker.INSTANCE.track("party", "onPlayStateUpdate_Retry_Zego", "retryCount=$mRetryPlayCount")
                    if (mRetryPlayCount < 5) {
                        // The delay is the count before the increment times 1000 ms. Failures 1 to
                        // 5 retry after 0, 1, 2, 3 and 4 s, and from the sixth failure on the
                        // count keeps growing but no retry is posted.
                        mZGZEGO.mainHandler.postDelayed(PlayRetryRunnable(zegoRoom, stateCode, streamID), mRetryPlayCount * 1000L)
                    }
                    mZGZEGO.pusherStreams.put(streamID,  mRetryPlayCount+ 1)
                }

            }
        }

        override fun onInviteJoinLiveRequest(seq: Int, fromUserID: String?, fromUserName: String?, roomID: String?) {
            VoiceLogger.infoTagged(TAG, "onInviteJoinLiveRequest seq:$seq roomID:$roomID  fromUserID:$fromUserID fromUserName:$fromUserName")
            /**
             * 收到请求连麦通知
             */
        }

        override fun onRecvEndJoinLiveCommand(fromUserID: String?, fromUserName: String?, roomID: String?) {
            VoiceLogger.infoTagged(TAG, "onRecvEndJoinLiveCommand fromUserID:$fromUserID  fromUserName:$fromUserName roomID:$roomID")
            /**
             * 收到结束连麦通知
             */
        }

        override fun onRemoteMicStatusUpdate(streamId: String?, status: Int, errorCode: Int) {
            VoiceLogger.infoTagged(TAG, "onRemoteMicStatusUpdate status:" + status + "  streamID:" + streamId)
            /**
             * 远端麦克风状态更新
             */
        }

        override fun onRecvRemoteAudioFirstFrame(streamId: String?) {
            VoiceLogger.infoTagged(TAG, "onRecvRemoteAudioFirstFrame streamID:" + streamId)
            /**
             * 收到播放流的第一个音频包
             */
        }

        override fun onPlayQualityUpdate(streamId: String?, qualty: ZegoPlayStreamQuality?) {
            /**
             * 播放质量更新
             */
        }

        override fun onRecvRemoteVideoFirstFrame(streamId: String?) {
            /**
             * 收到播放流的第一个视频包
             */
        }

        override fun onRemoteCameraStatusUpdate(streamID: String?, errorcode: Int, status: Int) {


            /**
             * 远端摄像头状态更新
             */


        }

        override fun onRenderRemoteVideoFirstFrame(streamId: String?) {
            /**
             * 远端视频开始渲染
             */
        }

        override fun onVideoSizeChangedTo(streamId: String?, width: Int, height: Int) {
            /**
             * 远端摄像头变换分辨率
             */
        }

        companion object {
            private class PlayRetryRunnable(private val room: ZegoLiveRoom?, val stateCode: Int, val streamId: String?) : Runnable {
                override fun run() {
                    room?.startPlayingStream(streamId, null)
                }
            }
        }


    }

    /**
     * Handles the local stream's publish results and retries failures with the same schedule as
     * login.
     */
    class PublisherCallback : IZegoLivePublisherCallback {
        private val mZego: WeakReference<ZegoVoiceChatImpl>

        internal constructor(mZego: ZegoVoiceChatImpl) {
            this.mZego = WeakReference(mZego)
        }

        override fun onPublishStateUpdate(stateCode: Int, streamID: String?, streamInfo: HashMap<String?, Any?>?) {
            VoiceLogger.infoTagged(TAG, "onPublishStateUpdate stateCode:" + stateCode + " streamID:" + streamID)
            val mZGZEGO = mZego.get() ?: return
            LiveActionTracker.INSTANCE.track("party", "onPublishStateUpdate_Zego", "stateCode=$stateCode")
            val zegoRoom = mZGZEGO.zegoRoom

            // 0 is treated as success and restores the full allowance of retries.
            if (stateCode == 0) {
                mZGZEGO.publishRetryCount = 0
            } else {

                // Failures 1 to 5 retry after 1 to 5 seconds. The counter goes back to 0 only
                // after a success, so once it passes five every further failure reports
                // ERR_PUBLISH_STREAM without another retry.
                val retryCount = mZGZEGO.publishRetryCount
                mZGZEGO.publishRetryCount = retryCount + 1
                if (retryCount < 5) {
                    VoiceLogger.infoTagged(TAG, "onPublishStateUpdate retry")
                    LiveActionTracker.INSTANCE.track("party", "onPublishStateUpdate_Retry_Zego", "retryCount=" + mZGZEGO.publishRetryCount)
                    mZGZEGO.mainHandler.postDelayed(PublishRetryRunnable(zegoRoom, mZGZEGO), 1000 * mZGZEGO.publishRetryCount)
                } else {
                    VoiceLogger.infoTagged(TAG, "onPublishStateUpdate retry error")
                    mZGZEGO.voiceChatCallback?.onError(ERR_PUBLISH_STREAM)
                }

            }
        }

        override fun onCaptureVideoSizeChangedTo(width: Int, height: Int) {

        }

        override fun onJoinLiveRequest(seq: Int, fromUserID: String?, fromUserName: String?, roomID: String?) {
            VoiceLogger.infoTagged(TAG, "onJoinLiveRequest seq:" + seq + " fromUserID:" + fromUserID + " fromUserName:" + fromUserName + " roomID:" + roomID)
            /**
             * 收到连麦请求
             */
        }

        override fun onPublishQualityUpdate(streamID: String?, quality: ZegoPublishStreamQuality?) {
            /**
             * 推送质量更新
             */
        }

        override fun onCaptureVideoFirstFrame() {
        }

        override fun onCaptureAudioFirstFrame() {
            VoiceLogger.infoTagged(TAG, "onCaptureAudioFirstFrame")
            /**
             * 收到音频第一帧
             */
        }

        companion object {
            private class PublishRetryRunnable( private val room: ZegoLiveRoom?, private val mZGZEGO: ZegoVoiceChatImpl) : Runnable {
                override fun run() {
                    // The requested role is checked when the retry runs, so a change to a
                    // non-publishing role in the meantime cancels the retry.
                    if (mZGZEGO.clientRole == 2) {
                        room?.startPublishing(mZGZEGO.userId.toString(), mZGZEGO.userId.toString(), 0, "Audio")
                    }
                }
            }
        }

    }

    /**
     * Most events are only logged. The end of playback on player 1, the music player, is passed on
     * to the music listener.
     */
    class MediaPlayerCallback : IZegoMediaPlayerWithIndexCallback {
        private val mZego: WeakReference<ZegoVoiceChatImpl>

        internal constructor(mZego: ZegoVoiceChatImpl) {
            this.mZego = WeakReference(mZego)
        }

        override fun onPlayStart(playerIndex: Int) {
            VoiceLogger.infoTagged(TAG, "onPlayStart playerIndex:$playerIndex")
            /**
             * 播放开始回调
             */
        }

        override fun onLoadComplete(playerIndex: Int) {
            VoiceLogger.infoTagged(TAG, "onLoadComplete playerIndex:$playerIndex")
            /**
             * 加载完成回调
             */
        }

        override fun onPlayPause(playerIndex: Int) {
            VoiceLogger.infoTagged(TAG, "onPlayPause playerIndex:$playerIndex")
            /**
             * 播放暂停回调
             */
        }

        override fun onVideoBegin(playerIndex: Int) {
            VoiceLogger.infoTagged(TAG, "onVideoBegin playerIndex:$playerIndex")
            /**
             * 视频开始渲染回调
             */
        }

        override fun onSeekComplete(errorcode: Int, millisecond: Long, playerIndex: Int) {
            VoiceLogger.infoTagged(TAG, "onSeekComplete code:" + errorcode + " millisecond:" + millisecond + " playerIndex:" + playerIndex)
            /**
             * 音视频文件seek回调
             */
        }

        override fun onBufferEnd(playerIndex: Int) {
            VoiceLogger.infoTagged(TAG, "onBufferEnd playerIndex:$playerIndex")
            /**
             * 缓冲结束回调
             */
        }

        override fun onPlayStop(playerIndex: Int) {
            VoiceLogger.infoTagged(TAG, "onPlayStop playerIndex:$playerIndex")
            /**
             * 播放停止回调
             */
        }

        override fun onProcessInterval(millisecond: Long, playerIndex: Int) {
            VoiceLogger.infoTagged(TAG, "onProcessInterval timestamp:" + millisecond + " playerIndex:" + playerIndex)
            /**
             * 当前播放进度回调
             */
        }

        override fun onPlayEnd(playerIndex: Int) {
            VoiceLogger.infoTagged(TAG, "onPlayEnd playerIndex:$playerIndex thread:" + Thread.currentThread())
            val mZGZEGO = mZego.get()
            if (mZGZEGO != null) {
                // Index 1 is the music player. The end of effectPlayer playback (index 2) is
                // ignored.
                if (playerIndex == 1) {
                    VoiceLogger.infoTagged(TAG, "onPlayEnd isPlaying:" + mZGZEGO.backgroundMusicPlaying)
                    // Stopping or pausing clears backgroundMusicPlaying, so onChatEnd fires only
                    // when a track the caller left playing reaches its end. The flag is not
                    // cleared here.
                    if (mZGZEGO.backgroundMusicPlaying) {
                        mZGZEGO.playbackListener?.onChatEnd()
                    }
                }
            }
        }

        override fun onPlayError(errorid: Int, playerIndex: Int) {
            VoiceLogger.infoTagged(TAG, "onPlayError code:$errorid playerIndex:$playerIndex")
            /**
             * 播放失败回调
             */
        }

        override fun onSnapshot(bmp: Bitmap?, playerIndex: Int) {
            VoiceLogger.infoTagged(TAG, "onSnapshot playerIndex:$playerIndex")
            /**
             * 截图回调
             */
        }

        override fun onPlayResume(playerIndex: Int) {
            VoiceLogger.infoTagged(TAG, "onPlayResume playerIndex:$playerIndex")
            /**
             * 播放恢复回调
             */
        }

        override fun onBufferBegin(playerIndex: Int) {
            VoiceLogger.infoTagged(TAG, "onBufferBegin playerIndex:$playerIndex")
            /**
             * 缓冲开始回调
             */
        }

        override fun onAudioBegin(playerIndex: Int) {
            VoiceLogger.infoTagged(TAG, "onAudioBegin playerIndex:$playerIndex")
            /**
             * 音频开始渲染回调
             */
        }
    }

    class AvEngineCallback : IZegoAVEngineCallback {
        private val mZego: WeakReference<ZegoVoiceChatImpl>

        internal constructor(mZego: ZegoVoiceChatImpl) {
            this.mZego = WeakReference(mZego)
        }

        override fun onAVEngineStart() {
            VoiceLogger.infoTagged(TAG, "onAVEngineStart")
            /**
             * 开启avEngine回调
             */
        }

        override fun onAVEngineStop() {
            VoiceLogger.infoTagged(TAG, "onAVEngineStop")
            /**
             * 停止avEngine回调
             */
        }
    }

    /**
     * Turns SDK sound levels into speaking events keyed by user id. Remote levels and the local
     * capture level are handled the same way.
     */
    class SoundLevelCallback : IZegoSoundLevelCallback {
        private val mZego: WeakReference<ZegoVoiceChatImpl>

        internal constructor(mZego: ZegoVoiceChatImpl) {
            this.mZego = WeakReference(mZego)
        }

        /**
         * Entries with an empty stream id are skipped. Each other stream id is parsed as the
         * speaker's user id.
         */
        override fun onSoundLevelUpdate(soundLevels: Array<ZegoSoundLevelInfo?>?) {
            val mZGZEGO = mZego.get()
            if (mZGZEGO == null || soundLevels == null) {
                return
            }
            /**
             * 返回当前所有拉流的声音频谱
             */
            for (soundLevelInfo in soundLevels) {
                val key = soundLevelInfo!!.streamID
                if (key.isNotEmpty()) {
                    // A level of 1 or less counts as silence and is reported with volume 0. Above
                    // 1, the speaking flag is always true.
                    if (soundLevelInfo.soundLevel > 1) {
                        // Scales the 0–100 level to 0–32767. For example, level 50 gives 32767 *
                        // 50 / 100 = 16383.5, which toInt truncates to 16383.
                        val vad = (32767 * soundLevelInfo.soundLevel / 100).toInt()
                        mZGZEGO.voiceChatCallback?.onSpeakingChanged(key.toLong(), soundLevelInfo.soundLevel > 0, vad)
                    } else {
                        mZGZEGO.voiceChatCallback?.onSpeakingChanged(key.toLong(), false, 0)
                    }


                }
            }
        }

        /**
         * Handles the level of the local microphone with the same threshold and scaling as remote
         * streams. A null info or empty stream id gives no event.
         */
        override fun onCaptureSoundLevelUpdate(soundLevelInfo: ZegoSoundLevelInfo?) {
            val mZGZEGO = mZego.get()
            if (mZGZEGO == null || soundLevelInfo == null) {
                return
            }

            val key = soundLevelInfo.streamID
            if (key.isNotEmpty()) {
                if (soundLevelInfo.soundLevel > 1) {
                    val vad = (32767 * soundLevelInfo.soundLevel / 100).toInt()
                    mZGZEGO.voiceChatCallback?.onSpeakingChanged(soundLevelInfo.streamID.toLong(), soundLevelInfo.soundLevel > 0, vad)
                } else {
                    mZGZEGO.voiceChatCallback?.onSpeakingChanged(soundLevelInfo.streamID.toLong(), false, 0)
                }


            }

            /**
             * 返回采集的声音频谱
             */
        }


    }

    /**
     * Reads side information carried in played streams. Only messages whose command id is 1001 are
     * passed on, as text, to onMessage.
     */
    class MediaSideCallback : IZegoMediaSideCallback {


        private val mZego: WeakReference<ZegoVoiceChatImpl>

        internal constructor(mZego: ZegoVoiceChatImpl) {
            this.mZego = WeakReference(mZego)
        }

        /**
         * Bytes are read by absolute index, so the buffer's position is never moved. A null buffer
         * is ignored.
         */
        override fun onRecvMediaSideInfo(streamID: String?, byBuf: ByteBuffer?, dataLen: Int) {
            val mZGZEGO = mZego.get() ?: return
            if (byBuf != null) {
                val commandId: Int = readCommandId(byBuf, dataLen)
                if (1001 == commandId) {
                    val message = readPayloadString(byBuf, dataLen)
                    mZGZEGO.voiceChatCallback?.onMessage(message)
                }
            }

        }


        // The first four bytes hold a big-endian command id.
        private fun readCommandId(buffer: ByteBuffer, dataLen: Int): Int {
            // Fewer than four bytes gives -1, which matches no command. Infix calls evaluate left
            // to right, so each byte is masked before it is shifted. For example, the bytes 00 00
            // 03 E9 give 1001.
            return if (dataLen < 4 || buffer.limit() < 4) {
                -1
            } else 0xff and buffer.get(0).toInt() shl 24 or
                    (0xff and buffer.get(1).toInt() shl 16) or
                    (0xff and buffer.get(2).toInt() shl 8) or
                    (0xff and buffer.get(3).toInt())
        }

        // The payload after the command id is read as a UTF-8 string.
        private fun readPayloadString(buffer: ByteBuffer, dataLen: Int): String {
            // The smaller of the reported length and the buffer limit bounds the read. For
            // example, dataLen 9 with limit 20 copies bytes 4 to 8, five bytes in all, and four
            // bytes or fewer give an empty string.
            val length = minOf(dataLen, buffer.limit())
            if (length <= 4) {
                return ""
            }
            val byteArray = ByteArray(length - 4)
            for (i in byteArray.indices) {
                byteArray[i] = buffer[i + 4]
            }
            return String(byteArray, Charsets.UTF_8)
        }

    }
}
