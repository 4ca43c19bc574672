/*
 * Describes a filter by type, optional adjustable strength and nested sub-filters, and passes it
 * between Android components as a Parcelable. The secondary constructor reads fields back in the
 * same order writeToParcel writes them: int, byte, float, then typed list.
 */
package com.lorrenia.livelib.bean

import android.os.Parcel
import android.os.Parcelable

data class LiveFilterBean(@JvmField val filterType: Int, @JvmField val isSupportAdjustLevel: Boolean = false, @JvmField var level: Float = 1.0f, @JvmField var subFilterList: List<LiveFilterBean>? = null) : Parcelable {
    /**
     * The byte is true for any nonzero value, and createTypedArrayList rebuilds sub-filters
     * recursively through CREATOR, returning null when a null list was written.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readByte() != 0.toByte(),
            parcel.readFloat(),
            parcel.createTypedArrayList(CREATOR))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(filterType)
        parcel.writeByte(if (isSupportAdjustLevel) 1 else 0)
        parcel.writeFloat(level)
        parcel.writeTypedList(subFilterList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveFilterBean> {
        override fun createFromParcel(parcel: Parcel): LiveFilterBean {
            return LiveFilterBean(parcel)
        }

        override fun newArray(size: Int): Array<LiveFilterBean?> {
            return arrayOfNulls(size)
        }
    }
}
