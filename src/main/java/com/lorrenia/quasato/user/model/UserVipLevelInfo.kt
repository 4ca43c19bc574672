/*
 * A data class holding a level, keep and up text, a rules link and an expiry date from Gson,
 * parcelled as a nullable Int followed by four strings. The Parcel constructor must read in the
 * order writeToParcel writes: level, keepLevelValue, upLevelValue, vipRulesLink, expiryDate.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class UserVipLevelInfo(
    @SerializedName("level")
    @JvmField
    var level: Int?,
    @SerializedName("level_keep_info")
    @JvmField
    var keepLevelValue: String?,
    @SerializedName("level_up_info")
    @JvmField
    var upLevelValue: String?,
    @SerializedName("url")
    @JvmField
    var vipRulesLink: String?,
    @SerializedName("expired_date")
    @JvmField
    var expiryDate: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue tags the value's type, so a null level comes back as null rather than 0; on
        // reading, as? Int gives null for anything that is not an Int.
        parcel.writeValue(level)
        parcel.writeString(keepLevelValue)
        parcel.writeString(upLevelValue)
        parcel.writeString(vipRulesLink)
        parcel.writeString(expiryDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserVipLevelInfo> {
        override fun createFromParcel(parcel: Parcel): UserVipLevelInfo {
            return UserVipLevelInfo(parcel)
        }

        override fun newArray(size: Int): Array<UserVipLevelInfo?> {
            return arrayOfNulls(size)
        }
    }
}
