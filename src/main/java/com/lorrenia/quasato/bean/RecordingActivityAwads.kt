/*
 * Holds an award's text and image URL from JSON, parcelled as two strings in the order text then
 * imgUrl.
 */
package com.lorrenia.quasato.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class RecordingActivityAwads() : Parcelable {

    @SerializedName("text")
    var text: String = ""
    @SerializedName("image_url")
    var imgUrl: String = ""
    constructor(parcel: Parcel) : this() {
        // Both fields are non-null with empty defaults, so a parcel this class wrote holds no null
        // string here and the !! checks pass. A null string would throw.
        text = parcel.readString()!!
        imgUrl = parcel.readString()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(imgUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecordingActivityAwads> {
        override fun createFromParcel(parcel: Parcel): RecordingActivityAwads {
            return RecordingActivityAwads(parcel)
        }

        override fun newArray(size: Int): Array<RecordingActivityAwads?> {
            return arrayOfNulls(size)
        }
    }

}
