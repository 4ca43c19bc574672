/*
 * Data class wrapping a single room_mode int that Gson fills and that parcels as one int.
 */
package com.lorrenia.quasato.ktv.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Because every constructor parameter has a default, Kotlin adds a no-arg constructor, so a
 * missing room_mode stays 0.
 */
data class RoomModeBean(
        @SerializedName("room_mode")
        var roomMode: Int = 0
) : Parcelable {
    /**
     * Reads back the single int that writeToParcel writes.
     */
    constructor(src: Parcel) : this(
            src.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dst: Parcel, flags: Int) = with(dst) {
        writeInt(roomMode)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoomModeBean> = object : Parcelable.Creator<RoomModeBean> {
            override fun createFromParcel(src: Parcel): RoomModeBean = RoomModeBean(src)
            override fun newArray(size: Int): Array<RoomModeBean?> = arrayOfNulls(size)
        }
    }
}
