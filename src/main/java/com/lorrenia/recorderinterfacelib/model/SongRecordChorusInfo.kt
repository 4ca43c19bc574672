/*
 * Holds chorus setup data for a recording: a rule id, a list of ints, the singer role, and display
 * data for the two sides and for the inviter. It is mapped by Gson and is Parcelable, but the
 * parcel carries only chorusRuleId, playRole and the three strings.
 */
package com.lorrenia.recorderinterfacelib.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class SongRecordChorusInfo(
        @SerializedName("chorusRuleId")
        var chorusRuleId: Long = 0L,
        @SerializedName("playList")
        var playList: List<Int>? = null
) : Parcelable {

    @SerializedName("playRole")
    var playRole: Int = 0//演唱角色

    @SerializedName("playerAAvatar")
    var playerAAvatar: String? = null//1方头像

    @SerializedName("playerBAvatar")
    var playerBAvatar: String? = null//2方头像

    @SerializedName("inviteUserName")
    var inviteUserName: String? = null//邀请用户名


    /**
     * Starts from the primary constructor defaults, so playList, which is not written to the
     * parcel, is always null in an unparcelled copy.
     */
    constructor(parcel: Parcel) : this() {
        chorusRuleId = parcel.readLong()
        playRole = parcel.readInt()
        playerAAvatar = parcel.readString()
        playerBAvatar = parcel.readString()
        inviteUserName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(chorusRuleId)
        parcel.writeInt(playRole)
        parcel.writeString(playerAAvatar)
        parcel.writeString(playerBAvatar)
        parcel.writeString(inviteUserName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SongRecordChorusInfo> {
        override fun createFromParcel(parcel: Parcel): SongRecordChorusInfo {
            return SongRecordChorusInfo(parcel)
        }

        override fun newArray(size: Int): Array<SongRecordChorusInfo?> {
            return arrayOfNulls(size)
        }
    }
}
