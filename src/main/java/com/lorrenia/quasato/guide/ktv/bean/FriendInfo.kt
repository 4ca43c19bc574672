package com.lorrenia.quasato.guide.ktv.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A friend shown by avatar on the KTV guide; parcelled with the guide model.
 */
class FriendInfo() : Parcelable {

    @SerializedName("profile_image")
    var profileImage: String? = null

    constructor(parcel: Parcel) : this() {
        profileImage = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(profileImage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FriendInfo> {
        override fun createFromParcel(parcel: Parcel): FriendInfo {
            return FriendInfo(parcel)
        }

        override fun newArray(size: Int): Array<FriendInfo?> {
            return arrayOfNulls(size)
        }
    }
}
