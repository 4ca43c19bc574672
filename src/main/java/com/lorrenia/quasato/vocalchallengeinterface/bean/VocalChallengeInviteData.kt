/*
 * Holds a vocal challenge invite's share text, link, room and creator details, and makes them
 * Parcelable. writeToParcel and the Parcel constructor must handle the six fields in the same
 * order with matching calls, because a Parcel is read back by position, not by name.
 */
package com.lorrenia.quasato.vocalchallengeinterface.bean

import android.os.Parcel
import android.os.Parcelable

data class VocalChallengeInviteData(
    /**
     * 分享的SM口令
     */
    var shareDesc: String? = null,
    /**
     * 分享的短连
     */
    var linkUrl: String? = null,

    var roomId: Long? = null,

    var creatorUserId: String? = null,

    var stageName: String? = null,

    var avatar: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shareDesc)
        parcel.writeString(linkUrl)
        parcel.writeValue(roomId)
        parcel.writeString(creatorUserId)
        parcel.writeString(stageName)
        parcel.writeString(avatar)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the static CREATOR field to rebuild instances, and createFromParcel delegates
     * to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<VocalChallengeInviteData> {
        override fun createFromParcel(parcel: Parcel): VocalChallengeInviteData {
            return VocalChallengeInviteData(parcel)
        }

        override fun newArray(size: Int): Array<VocalChallengeInviteData?> {
            return arrayOfNulls(size)
        }
    }

}
