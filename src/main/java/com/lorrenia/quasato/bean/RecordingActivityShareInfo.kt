/*
 * Holds the share title, text, image and URL that Gson reads from snake_case JSON keys, and
 * carries them between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel handle the same four strings in the same order, because a Parcel is read back by
 * position, not by name.
 */
package com.lorrenia.quasato.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class RecordingActivityShareInfo(
        @SerializedName("share_title")
        var shareTitle: String? = "",
        @SerializedName("share_text")
        var shareText: String? = "",
        @SerializedName("share_image")
        var shareImage: String? = "",
        @SerializedName("share_url")
        var shareUrl: String? = ""
) : Parcelable {
    /**
     * Reads the strings in the order writeToParcel wrote them; a field written as null comes back
     * null rather than taking the constructor default.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shareTitle)
        parcel.writeString(shareText)
        parcel.writeString(shareImage)
        parcel.writeString(shareUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecordingActivityShareInfo> = object : Parcelable.Creator<RecordingActivityShareInfo> {
            override fun createFromParcel(source: Parcel): RecordingActivityShareInfo {
                return RecordingActivityShareInfo(source)
            }

            override fun newArray(size: Int): Array<RecordingActivityShareInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

}
