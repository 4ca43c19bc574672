/*
 * Extends UserModel with a participant index and connection type, appending both after the
 * parent's parcel data. The index getter reports the stored value inverted, and writeToParcel
 * inverts it again so the stored value survives a parcel round trip.
 */
package com.lorrenia.livelib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.UserModel

class LiveParticipantUserModel : UserModel {
    /**
     * Gson writes the field directly, but every read goes through this getter: stored 1 reads as
     * 0, and any other value, such as 0 or 2, reads as 1.
     */
    @SerializedName("index")
    var index: Int = 0
        get() = if (field == 1) 0 else 1
    @JvmField
    @SerializedName("connect_type")
    var connectType: String? = null

    constructor() : super()

    constructor(src: Parcel) : super(src) {
        // This stores the raw value written by writeToParcel, so the getter returns the same
        // value after a round trip through a parcel.
        index = src.readInt()
        connectType = src.readString()
    }

    /**
     * 是否是视频连麦者
     */
    fun isVideo(): Boolean {
        // The match is case-sensitive against exactly "video", and null gives false.
        return connectType != null && "video".equals(connectType)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Parent fields go first, because the parcel constructor calls super(src) before reading
        // index and connectType.
        super.writeToParcel(parcel, flags)
        // Here index passes through the getter: getter 0 is written as 1 and getter 1 as 0. A
        // stored 2 therefore comes back as stored 0, which still reads as 1.
        parcel.writeInt(if (index == 0) 1 else 0)
        parcel.writeString(connectType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveParticipantUserModel> {
        override fun createFromParcel(source: Parcel): LiveParticipantUserModel {
            return LiveParticipantUserModel(source)
        }

        override fun newArray(size: Int): Array<LiveParticipantUserModel?> {
            return arrayOfNulls(size)
        }
    }
}
