/*
 * Holds one turntable's state and passes it between components as a Parcelable. parseProto fills
 * it from a TurntableMessages.Detail, and on the way it turns the user entries into UserInfo
 * through UserInfoLoader. writeToParcel writes a 1 marker and then every field. CREATOR checks
 * that marker and hands the rest of the parcel to readFrom, which reads the fields back in the
 * identical order, so adding or reordering a field means editing both methods.
 * hasCurrentUserJoinedGame, isPlaying and isJoinOnEntry answer questions from the stored user
 * lists, status and joinType. The player field is not set by parseProto and is carried only
 * through the parcel.
 */
package com.lorrenia.quasato.online.smgateway.bean.turntable

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.framework.smgateway.chat.TurntableMessages
import com.lorrenia.framework.smgateway.chat.SongProtos
import com.lorrenia.framework.utils.extensions.toLongOrZero
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.usercache2.UserInfoLoader
import com.lorrenia.quasato.user.UserManager

/**
 * Turntable state built from a TurntableMessages.Detail through parseProto.
 */
class TurntableStatus() : Parcelable {
    companion object {

        const val STATUS_DEFAULT = 0
        const val STATUS_PREPARE = 1
        const val STATUS_GAMING = 2
        const val STATUS_END = 3
        const val STATUS_END_BY_HOST = 4
        const val STATUS_END_BY_SYSTEM = 5

        /**
         * 非直接入场
         */
        const val JOIN_TYPE_NORMAL = 0
        /**
         * 直接入场
         */
        const val JOIN_TYPE_JOIN_ON_ENTRY = 1

        @JvmField
        val CREATOR: Parcelable.Creator<TurntableStatus> = object : Parcelable.Creator<TurntableStatus> {
            // A zero marker yields null; otherwise a fresh instance reads the remaining fields
            // through readFrom.
            override fun createFromParcel(source: Parcel): TurntableStatus? = if (source.readInt() != 0) TurntableStatus().readFrom(source) else null
            override fun newArray(size: Int): Array<TurntableStatus?> = arrayOfNulls(size)
        }
    }

    @JvmField
    var turntableId: String? = null
    @JvmField
    var status:Int = 0
    @JvmField
    var gold: Int = 0
    @JvmField
    var prize: Int = 0
    @JvmField
    var countLimit: Int = 0
    @JvmField
    var timeout: Int = 0
    @JvmField
    var winner: UserInfo? = null
    @JvmField
    var outer: UserInfo? = null
    @JvmField
    var gameUsers: List<UserInfo>? = null
    @JvmField
    var outUsers: List<UserInfo>? = null
    @JvmField
    var seqId: Long = 0
    @JvmField
    var roomId: Long = 0
    @JvmField
    var cycleNum: Int = 0
    @JvmField
    var cycleTime: Int = 0
    @JvmField
    var joinType: Int  = 0
    @JvmField
    var needAnnouncement: Boolean = false

    /**
     * parseProto never assigns player, so it stays null unless it is set directly or restored from
     * a parcel that carried it.
     */
    @JvmField
    var player: UserInfo? = null

    /**
     * Overwrites every field except player with the values from proto and returns this, so the
     * call can be chained right after the constructor. winner and outer are resolved through
     * UserInfoLoader.getUserInfo, and both user lists through getUserInfoList.
     */
    fun parseProto(proto: TurntableMessages.Detail): TurntableStatus {
        seqId = proto.seqId
        roomId = proto.roomId
        turntableId = proto.turntableId
        status = proto.status
        gold = proto.gold
        countLimit = proto.countLimit
        winner = UserInfoLoader.getUserInfo(proto.winner)
        outer = UserInfoLoader.getUserInfo(proto.outer)
        gameUsers = UserInfoLoader.getUserInfoList(proto.gameUsersList)
        outUsers = UserInfoLoader.getUserInfoList(proto.outUsersList)
        timeout = proto.timeout
        cycleNum = proto.cycleNum
        cycleTime = proto.cycleTime
        prize = proto.prize
        needAnnouncement = proto.needAnnouncement
        joinType = proto.joinType
        return this
    }

    fun hasCurrentUserJoinedGame(): Boolean {
        // The current user id is compared as a Long with each uid in the playing list, then with
        // each uid in the out list. A match in either list counts as joined, and a null list
        // counts as no match.
        val userId = UserManager.instance.currentUserId.toLongOrZero()
        //参与小转盘的玩家
        if (gameUsers?.any { it.uid == userId } == true) {
            return true
        }

        //出局的玩家
        if (outUsers?.any { it.uid == userId } == true) {
            return true
        }

        return false
    }

    /**
     * True only for STATUS_PREPARE (1) and STATUS_GAMING (2); the default state and the three end
     * states all count as not playing.
     */
    val isPlaying
        get() = status == STATUS_PREPARE || status == STATUS_GAMING

    val isJoinOnEntry
        get() = joinType == JOIN_TYPE_JOIN_ON_ENTRY

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
        dest.writeString(turntableId)
        dest.writeInt(status)
        dest.writeInt(gold)
        dest.writeInt(prize)
        dest.writeInt(countLimit)
        dest.writeInt(timeout)
        // winner, outer, the two lists and player go through writeValue, which also writes null,
        // so readFrom must call readValue at the same positions.
        dest.writeValue(winner)
        dest.writeValue(outer)
        dest.writeValue(gameUsers)
        dest.writeValue(outUsers)
        dest.writeLong(seqId)
        dest.writeLong(roomId)
        dest.writeInt(cycleNum)
        dest.writeInt(cycleTime)
        dest.writeInt(joinType)
        dest.writeInt(if (needAnnouncement) 1 else 0)
        dest.writeValue(player)
    }

    @Suppress("UNCHECKED_CAST")
    private fun readFrom(source: Parcel): TurntableStatus {
        // readValue needs a class loader to rebuild UserInfo objects, and the one that loaded
        // UserInfo is used here.
        val loader = UserInfo::class.java.classLoader
        turntableId = source.readString()
        status = source.readInt()
        gold = source.readInt()
        prize = source.readInt()
        countLimit = source.readInt()
        timeout = source.readInt()
        winner = source.readValue(loader) as UserInfo?
        outer = source.readValue(loader) as UserInfo?
        gameUsers = source.readValue(loader) as List<UserInfo>?
        outUsers = source.readValue(loader) as List<UserInfo>?
        seqId = source.readLong()
        roomId = source.readLong()
        cycleNum = source.readInt()
        cycleTime = source.readInt()
        joinType = source.readInt()
        // needAnnouncement was written as 1 or 0, and any nonzero value reads back as true.
        needAnnouncement = source.readInt() != 0
        player = source.readValue(loader) as UserInfo?
        return this
    }
}
