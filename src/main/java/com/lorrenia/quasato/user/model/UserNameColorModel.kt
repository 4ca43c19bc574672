/*
 * Holds a colour and privilege record that Gson reads from base_color, high_light_color,
 * privilege_id and end_time, and that is parcelled as four strings. Reads and writes must keep the
 * same order: swapping two lines on one side silently swaps the values.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class UserNameColorModel() : Parcelable {
    /**
     * 名单背景色
     */
    @SerializedName("base_color")
    @JvmField
    var baseColor: String? = null

    /**
     * 名单前景色
     */
    @SerializedName("high_light_color")
    @JvmField
    var lightColor: String? = null

    /**
     * 勋章id
     */
    @SerializedName("privilege_id")
    @JvmField
    var privilegeId: String? = null

    /**
     * 记录到期时间
     */
    @SerializedName("end_time")
    var endTime: String? = null

    /**
     * Delegates to the no-arg constructor first, so each field starts null before the parcel
     * overwrites it; a null written by writeString reads back as null.
     */
    constructor(parcel: Parcel) : this() {
        baseColor = parcel.readString()
        lightColor = parcel.readString()
        privilegeId = parcel.readString()
        endTime = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(baseColor)
        parcel.writeString(lightColor)
        parcel.writeString(privilegeId)
        parcel.writeString(endTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserNameColorModel> {
        override fun createFromParcel(parcel: Parcel): UserNameColorModel {
            return UserNameColorModel(parcel)
        }

        override fun newArray(size: Int): Array<UserNameColorModel?> {
            return arrayOfNulls(size)
        }
    }
}
