/*
 * Describes a streamer's level state: icon URLs, current and next-level experience, daily
 * experience caps, a ranked-match permission and a max-level flag. Gson fills the fields from the
 * SerializedName keys. The Parcelable methods copy the fields in an order that differs from their
 * declaration order. The Parcel constructor and writeToParcel therefore have to be edited
 * together.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class AnchorLevelModel() : Parcelable {

    /**
     * 主播等级icon
     */
    @JvmField
    @SerializedName("level_icon")
    var levelIconUrl: String = ""

    /**
     * 背景挂件icon图
     */
    @JvmField
    @SerializedName("badge_icon")
    var avatarPendantUrl: String = ""

    /**
     * 特权icon
     */
    @JvmField
    @SerializedName("privilege_icon")
    var privilegeIconUrl: String = ""

    /**
     * 下个等级的特权icon
     */
    @JvmField
    @SerializedName("next_privilege_icon")
    var nextPrivilegeIconUrl: String = ""

    /**
     * Defaults to PK_BANNED, so an object built through the no-arg constructor without a
     * "pk_limit" value leaves ranked matches unavailable.
     */
    @JvmField
    @SerializedName("pk_limit")
    var pkLimit: Int = PkLimit.PK_BANNED

    /**
     * 当前等级
     */
    @JvmField
    @SerializedName("cur_level")
    var crtLevel: Int = 0

    /**
     * 等级
     */
    @JvmField
    @SerializedName("level")
    var level: Int = 0

    /**
     * 当前等级的经验，也就是当前拥有的经验值
     */
    @JvmField
    @SerializedName("cur_exp")
    var curExp: Long = 0

    /**
     * 今天收获的经验
     */
    @JvmField
    @SerializedName("today_exp")
    var todayExp: Int = 0

    /**
     * 天数
     */
    @JvmField
    @SerializedName("acc_days")
    var accDays: Int = 0

    /**
     * 上次更新的时间
     */
    @JvmField
    @SerializedName("updated_at")
    var updatedAt: Long = 0

    /**
     * 今日最大获取经验
     */
    @JvmField
    @SerializedName("today_limit_exp")
    var limitExp: Int = 0

    /**
     * 下个等级要多少经验
     */
    @JvmField
    @SerializedName("next_level_exp")
    var nextLevelExp: Long = 0

    /**
     * 是否开启主播等级
     */
    @JvmField
    @SerializedName("is_open_anchor_level")
    var isOpenAnchorLevel: Boolean = false

    /**
     * 直播经验
     */
    @JvmField
    var rewardExp: Int = 0
    /**
     * 彩蛋挂件
     */
    @JvmField
    @SerializedName("portrait_pendant_info")
    var portraitPendantInfo: PortraitPendantInfo? = null

    /**
     * 是否满级 1:满级 0:未满级
     */
    @JvmField
    @SerializedName("is_max_level")
    var isMaxLevel: Int = 0
    /**
     * True only when isMaxLevel is exactly 1; any other value, such as 0 or an unexpected 2, reads
     * as not at max level.
     */
    val isAnchorMaxLevel get() = isMaxLevel == 1

    /**
     * Reads fields in the same sequence writeToParcel writes them, starting with crtLevel. A null
     * string becomes "", and the pendant object may come back null.
     */
    constructor(parcel: Parcel) : this() {
        crtLevel = parcel.readInt()
        level = parcel.readInt()
        curExp = parcel.readLong()
        todayExp = parcel.readInt()
        accDays = parcel.readInt()
        updatedAt = parcel.readLong()
        limitExp = parcel.readInt()
        nextLevelExp = parcel.readLong()
        isOpenAnchorLevel = parcel.readByte() != 0.toByte()
        levelIconUrl = parcel.readString() ?: ""
        avatarPendantUrl = parcel.readString() ?: ""
        privilegeIconUrl = parcel.readString() ?: ""
        nextPrivilegeIconUrl = parcel.readString() ?: ""
        rewardExp = parcel.readInt()
        portraitPendantInfo = parcel.readParcelable(PortraitPendantInfo::class.java.classLoader)
        isMaxLevel = parcel.readInt()
        pkLimit = parcel.readInt()
    }

    /**
     * Every write here is matched by position in the Parcel constructor, so moving one write
     * without moving its read shifts every later field, ending with isMaxLevel and pkLimit.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(crtLevel)
        parcel.writeInt(level)
        parcel.writeLong(curExp)
        parcel.writeInt(todayExp)
        parcel.writeInt(accDays)
        parcel.writeLong(updatedAt)
        parcel.writeInt(limitExp)
        parcel.writeLong(nextLevelExp)
        parcel.writeByte(if (isOpenAnchorLevel) 1 else 0)
        parcel.writeString(levelIconUrl)
        parcel.writeString(avatarPendantUrl)
        parcel.writeString(privilegeIconUrl)
        parcel.writeString(nextPrivilegeIconUrl)
        // rewardExp has no SerializedName, so Gson maps it under its own field name, yet it still
        // travels in the parcel.
        parcel.writeInt(rewardExp)
        parcel.writeParcelable(portraitPendantInfo, flags)
        parcel.writeInt(isMaxLevel)
        parcel.writeInt(pkLimit)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Holds the pkLimit values: 1 means the anchor cannot join ranked matches and 2 means it can.
     * They are plain vals on the companion, not compile-time constants.
     */
    interface PkLimit {
        companion object {
            val PK_BANNED = 1 // 无法参与排位赛
            val PK_SUPPORT = 2 // 可参与排位赛
        }
    }

    /**
     * The companion is named CREATOR, which Android's Parcelable lookup requires, and it builds
     * instances through the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<AnchorLevelModel> {
        override fun createFromParcel(parcel: Parcel): AnchorLevelModel {
            return AnchorLevelModel(parcel)
        }

        override fun newArray(size: Int): Array<AnchorLevelModel?> {
            return arrayOfNulls(size)
        }
    }
}
