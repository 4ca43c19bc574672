/*
 * Carries three nullable strings through parcels and Gson JSON, and each one defaults to an empty
 * string when the object is built in code.
 */
package com.lorrenia.recorderinterfacelib.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class SongLogRecordParams(
        @SerializedName("entrance")
        var entrance: String? = "",
        @SerializedName("rInfo")
        var rInfo: String? = "",
        @SerializedName("duetSource")
        var duetSource: String? = ""
) : Parcelable {

    /**
     * Reads the strings back in write order. A null written by writeToParcel comes back as null,
     * not as the empty-string default.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    /**
     * Any new field must be written here and read in the Parcel constructor at the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(entrance)
        parcel.writeString(rInfo)
        parcel.writeString(duetSource)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SongLogRecordParams> {
        override fun createFromParcel(parcel: Parcel): SongLogRecordParams {
            return SongLogRecordParams(parcel)
        }

        override fun newArray(size: Int): Array<SongLogRecordParams?> {
            return arrayOfNulls(size)
        }
    }
}
