/*
 * Holds process-wide state for the current live room in a singleton: the room model and ids,
 * creator details, mode and role, stage flags, feature switches and timing counters. Assigning
 * liveModel is the main way in, because it copies the id and creator details out of the model.
 * Many short names are aliases over the same backing fields, so a write through either name is
 * seen through both. resetForNewLive clears per-broadcast fields, while resetAll also clears the
 * room identity and restores the defaults.
 */
package com.lorrenia.quasato.live.state

import android.text.TextUtils
import com.lorrenia.framework.log.LogBypassBean
import com.lorrenia.quasato.general.bean.UserProfileBean
import com.lorrenia.quasato.live.model.LiveModel
import com.lorrenia.quasato.online.bean.GuardianBean

object LiveRoomState {
    /**
     * The name the callers use for this state.
     */
    @JvmField
    val instance: LiveRoomState = this

    /**
     * The names the room's callers read and write: the mode (1 broadcasting, 2 watching), the
     * role in the room, the log source, the time publishing started, the live id as broadcast id,
     * and the live model as room info and video config.
     */
    var mode: Int
        get() = roomMode
        set(value) { roomMode = value }
    var userRole: Int
        get() = roomRole
        set(value) { roomRole = value }
    var logBypassBean: LogBypassBean?
        get() = reporter
        set(value) { reporter = value }
    var publishStartTime: Long
        get() = startTime
        set(value) { startTime = value }
    val broadcastId: Long get() = liveId
    val roomInfo: LiveModel? get() = liveModel
    val videoConfig: LiveModel? get() = liveModel
    /**
     * This is null while chatRoomId is unset, and otherwise the decimal text of the id, so 1024L
     * gives "1024".
     */
    val roomNumber: String? get() = chatRoomId?.toString()
    /**
     * Both isAnchor and isPublishMode read roomMode == 1.
     */
    val isAnchor: Boolean get() = isRoomModeOne
    var isCallApplied = false
    var inRoom = false
    var pendingRoom: LiveModel? = null
    fun isPublishMode() = isRoomModeOne
    fun isAudienceMode() = isRoomModeTwo
    /**
     * isCalling, isLinking and isGuestMode all read isGuestOnStage, so they always agree.
     */
    fun isCalling() = isGuestOnStage
    fun isLinking() = isGuestOnStage
    fun isGuestMode() = isGuestOnStage
    /**
     * This is true only in mode 1 after activate() has run with no later deactivate().
     */
    fun isBroadcasting() = isRoomModeOne && isActive
    fun reset() = resetAll()

    var liveModel: LiveModel? = null
        set(value) {
            // Assigning null only clears the model, and the derived fields keep their values until
            // resetAll.
            if (value != null){
                val oldId = liveId
                // Per-live fields are cleared only on a switch between two different nonzero ids:
                // liveId 12 followed by live_id 34 resets them, but 0 followed by 34, or 12
                // followed by 12, keeps them.
                if (oldId != 0L && oldId != value.live_id){
                    resetForNewLive()
                }
                // The log reporter is dropped on every non-null assignment, including one with the
                // same live id.
                reporter = null
                liveId = value.live_id
                creatorUid = value.creator?.getUid()
                creatorName = value.creator?.getNickName()
                // The creator's profile image is used only when live_photo is null.
                livePhoto = value.live_photo ?: value.creator?.getProfileImage()
            }
            field = value
        }

    /**
     * 直播封面图
     */
    var livePhoto: String? = null
        /**
         * The value changes only through the liveModel setter or resetAll.
         */
        private set

    /**
     * 主播昵称
     */
    var creatorName: String? = null
        private set

    /**
     * 直播间是否处于活跃状态
     */
    var isActive = false
        /**
         * isActive can be changed only inside this object, through activate and deactivate.
         */
        private set(value) {
            field = value
        }
        get() = field

    /**
     * 当前直播间是否处于暂停状态
     */
    var isPaused = false

    /**
     * 当前直播间在线人数
     */
    var onlineCount = 0

    /**
     * 当前房间模式
     */
    var roomMode = 2

    /**
     * 当前房间的直播间id
     */
    var liveId = 0L

    /**
     * 房主uid
     */
    var creatorUid: String? = null

    /**
     * 是否允许分享
     */
    var isSharingEnabled = false

    /**
     * This is the backing field behind the logBypassBean alias.
     */
    var reporter: LogBypassBean? = null

    /**
     * 是否已连线成功
     */
    var isGuestOnStage = false

    /**
     * 是否已在当前房间上麦
     */
    var isOnStage = false

    var chatRoomId: Long? = null

    /**
     * 主播信息
     */
    var hostProfile: UserProfileBean? = null

    /**
     * 房间标签
     */
    var roomTag: String? = null
    /**
     * Neither reset method touches userTags, isMicEnabled, isCallApplied, inRoom or pendingRoom.
     */
    var userTags: List<String>? = null
    var rankIndex = -1

    var guardian: GuardianBean? = null
    /**
     * 天使主播列表
     */
    var angelGuardian: GuardianBean? = null

    var isMuted = false

    var sessionId: String? = null

    /**
     * roomRole backs userRole and returns to 0 whenever per-live fields are reset.
     */
    var roomRole = 0

    /**
     * 惩罚贴纸是否打开
     */
    val isPunishStickerOpen: Boolean
        get() = liveModel?.openPunishSticker ?: false

    /**
     * 是否自动弹出贴纸面板
     */
    val isAutoShowStickerPanel: Boolean
        get() = liveModel?.autoShowStickerPanel ?: false

    /**
     * 直播间是否启用贴纸
     */
    var isStickersEnabled = false

    /**
     * 当前房间是否允许麦克风
     */
    var isMicEnabled = false

    /**
     * 直播间是否上锁
     */
    var isLocked = false

    /**
     * 当前房间时常（毫秒）
     */
    var elapsedMillis = 0L

    /**
     * 开始推流时间
     */
    var startTime = 0L

    var isRecording = false

    /**
     * 房间直播总时常
     */
    var totalDuration = 0L

    /**
     * roomMode starts at 2 and resetAll restores 2, so a fresh or reset state reads as mode 2.
     */
    val isRoomModeTwo: Boolean
        get() = roomMode == 2

    val isAnyOnStage: Boolean
        get() = isGuestOnStage || isOnStage

    val isRoomModeOne: Boolean
        get() = roomMode == 1

    /**
     * 当前房间是否活跃或处于连麦状态
     */
    val isActiveOrGuest: Boolean get() = isActive || isGuestOnStage

    fun activate() {
        isActive = true
    }

    fun deactivate() {
        isActive = false
    }

    /**
     * These totals only grow until resetForNewLive sets them back to 0.
     */
    fun addDuration(duration: Long) {
        totalDuration += duration
    }

    fun addElapsedMillis(mills: Long) {
        elapsedMillis += mills
    }

    /**
     * Two nulls compare equal, so isCreator(null) is true while creatorUid is unset.
     */
    fun isCreator(uid:String?): Boolean{
        return uid == creatorUid
    }

    /**
     * 是否是天使主播
     */
    fun isAngelUser(uid: Long?): Boolean {
        // Only the first angel is compared, against the uid as decimal text, so uid 5 matches
        // userID "5". A null or zero uid, a missing guardian or an empty list gives false.
        return uid != null && uid != 0L &&
                angelGuardian?.angels?.takeIf { it.isNotEmpty() }?.let { TextUtils.equals(it[0].userID, "" + uid) }
                ?: false
    }

    fun resetAll() {
        // Assigning a null liveModel skips the setter's derived block, so the setter does not
        // trigger a second reset.
        resetForNewLive()
        liveModel = null
        // With liveId back at 0, the next liveModel assignment does not call resetForNewLive.
        liveId = 0
        livePhoto = null
        creatorName = null
        creatorUid = null
        isSharingEnabled = false
        reporter = null
        isGuestOnStage = false
        isOnStage = false
        chatRoomId = null
        hostProfile = null
        roomTag = null
        rankIndex = -1
        isStickersEnabled = false
        isMuted = false
        isPaused = false
        onlineCount = 0
        roomMode = 2
    }

    /**
     * Clears the fields tied to a single broadcast and keeps the room identity and creator
     * details.
     */
    private fun resetForNewLive(){
        roomRole = 0
        angelGuardian = null
        guardian = null
        sessionId = null
        isLocked = false
        startTime = 0L
        totalDuration = 0L
        elapsedMillis = 0L
        isRecording = false
    }
}
