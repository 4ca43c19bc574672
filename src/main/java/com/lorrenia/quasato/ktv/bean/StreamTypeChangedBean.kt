/*
 * A Gson-mapped holder for the "stream_type" value that can also travel through a Parcel as a
 * single string.
 */
package com.lorrenia.quasato.ktv.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class StreamTypeChangedBean(
    @SerializedName("stream_type")
    var streamType: String?
) : Parcelable {
    /**
     * Reads the one string that writeToParcel writes; a null streamType round-trips as null.
     */
    constructor(src: Parcel) : this(src.readString())

    override fun writeToParcel(dst: Parcel, i: Int) {
        dst.writeString(streamType)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StreamTypeChangedBean> {
            override fun createFromParcel(src: Parcel) = StreamTypeChangedBean(src)
            override fun newArray(i: Int) = arrayOfNulls<StreamTypeChangedBean>(i)
        }
    }
}
