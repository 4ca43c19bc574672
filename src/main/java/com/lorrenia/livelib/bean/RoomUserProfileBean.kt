/*
 * Pairs a user with that user's room role codes, read by Gson from JSON and passed between Android
 * components as a Parcelable.
 */
package com.lorrenia.livelib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.UserModel

class RoomUserProfileBean() : Parcelable {

    @field:SerializedName("user")
    var user: UserModel? = null

    /**
     * 房间角色
     */
    @field:SerializedName("room_roles")
    var roles: List<Int>? = null

    /**
     * Reads back only the user, matching what writeToParcel writes, so roles is null in any copy
     * rebuilt from a parcel.
     */
    constructor(parcel: Parcel) : this() {
        user = parcel.readParcelable(UserModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(user, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoomUserProfileBean> {
        override fun createFromParcel(parcel: Parcel): RoomUserProfileBean {
            return RoomUserProfileBean(parcel)
        }

        override fun newArray(size: Int): Array<RoomUserProfileBean?> {
            return arrayOfNulls(size)
        }
    }
}
