/*
 * Parcelable Gson model of three counts: total, free and cost. It is open so that RoomExpIncBean
 * can extend it and write its own fields after these three in the parcel.
 */
package com.lorrenia.quasato.ktv.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class RoomExpBean() : Parcelable {

    @SerializedName("total")
    @JvmField
    var total: Int = 0

    @SerializedName("free")
    @JvmField
    var free: Int = 0

    @SerializedName("cost")
    @JvmField
    var cost: Int = 0

    /**
     * The read order total, free, cost must match writeToParcel, and subclasses rely on the parent
     * data ending after these three ints.
     */
    constructor(parcel: Parcel) : this() {
        total = parcel.readInt()
        free = parcel.readInt()
        cost = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(total)
        parcel.writeInt(free)
        parcel.writeInt(cost)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoomExpBean> = object : Parcelable.Creator<RoomExpBean> {
            override fun createFromParcel(parcel: Parcel): RoomExpBean {
                return RoomExpBean(parcel)
            }

            override fun newArray(size: Int): Array<RoomExpBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
