/*
 * Describes a recording filter that can be read from JSON by the serialized names, passed between
 * Android components as a Parcelable, or Java-serialized. Each filter may hold nested sub-filters
 * of the same type, and these are parceled recursively through CREATOR.
 */
package com.lorrenia.quasato.video.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RecordFilterBean(
        @JvmField @SerializedName("filterType") val filterType: Int,
        @JvmField @SerializedName("isVipOnly") val isVipOnly: Boolean = false,
        @JvmField @SerializedName("isSupportAdjustLevel") val isSupportAdjustLevel: Boolean = false,
        @JvmField @SerializedName("level") var level: Float = 1.0f,
        @JvmField @SerializedName("subFilterList") var subFilterList: List<RecordFilterBean>? = null) : Parcelable, Serializable {
    /**
     * Fields are read in exactly the order writeToParcel writes them, and booleans are stored as
     * one byte each. Reordering either side corrupts every field that follows.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte(),
            parcel.readFloat(),
            parcel.createTypedArrayList(CREATOR)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(filterType)
        parcel.writeByte(if (isVipOnly) 1 else 0)
        parcel.writeByte(if (isSupportAdjustLevel) 1 else 0)
        parcel.writeFloat(level)
        // A null list is written as a marker that createTypedArrayList turns back into null, so
        // null and empty stay distinct.
        parcel.writeTypedList(subFilterList)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up to
     * rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<RecordFilterBean> {
        override fun createFromParcel(parcel: Parcel): RecordFilterBean {
            return RecordFilterBean(parcel)
        }

        override fun newArray(size: Int): Array<RecordFilterBean?> {
            return arrayOfNulls(size)
        }
    }
}
