/*
 * Describes a finished PK between two uids: the total viewer count and each side's start light,
 * plus winUid, a tie flag and pkType. The five constructor values come from JSON or a Parcel,
 * while the three extra fields are set afterwards and are written to the parcel after them.
 */
package com.lorrenia.livelib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PkEndDataBean(
        @JvmField
        @SerializedName("total_viewer_count")
        var totalViewerCount: Int,
        @JvmField
        @SerializedName("from_uid")
        var fromUid: Long,
        @JvmField
        @SerializedName("from_start_light")
        var fromStartLight: Long,
        @JvmField
        @SerializedName("to_uid")
        var toUid: Long,
        @JvmField
        @SerializedName("to_start_light")
        var toStartLight: Long) : Parcelable {
    var winUid: String? = null
    var isTie: Boolean = false// 是否平局

    var pkType: Int = 0

    /**
     * The five primary values are read in constructor order, then winUid, isTie and pkType,
     * exactly as writeToParcel writes them, and reordering either side breaks every later field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong()) {
        winUid = parcel.readString()
        isTie = parcel.readByte() != 0.toByte()
        pkType = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(totalViewerCount)
        parcel.writeLong(fromUid)
        parcel.writeLong(fromStartLight)
        parcel.writeLong(toUid)
        parcel.writeLong(toStartLight)
        parcel.writeString(winUid)
        // Stored as 1 or 0, and any nonzero byte reads back as true.
        parcel.writeByte(if (isTie) 1 else 0)
        parcel.writeInt(pkType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PkEndDataBean> {
        override fun createFromParcel(parcel: Parcel): PkEndDataBean {
            return PkEndDataBean(parcel)
        }

        override fun newArray(size: Int): Array<PkEndDataBean?> {
            return arrayOfNulls(size)
        }
    }
}
