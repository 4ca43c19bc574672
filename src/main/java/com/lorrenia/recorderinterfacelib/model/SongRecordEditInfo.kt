/*
 * Carries an optional edit description through Gson JSON under the desc key and through Android
 * parcels.
 */
package com.lorrenia.recorderinterfacelib.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class SongRecordEditInfo() : Parcelable {
    @SerializedName("desc")
    var desc: String? = null

    /**
     * Reads the single string that writeToParcel writes, so a null desc comes back as null.
     */
    constructor(parcel: Parcel) : this() {
        desc = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(desc)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SongRecordEditInfo> {
        override fun createFromParcel(parcel: Parcel): SongRecordEditInfo {
            return SongRecordEditInfo(parcel)
        }

        override fun newArray(size: Int): Array<SongRecordEditInfo?> {
            return arrayOfNulls(size)
        }
    }
}
