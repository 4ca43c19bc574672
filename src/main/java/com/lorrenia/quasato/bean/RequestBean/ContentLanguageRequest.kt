/*
 * Holds one optional status flag that Gson names "status" and that Android can write to and read
 * from a Parcel.
 */
package com.lorrenia.quasato.bean.RequestBean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ContentLanguageRequest() : Parcelable {
    @SerializedName("status")
    var status: Boolean? = null

    constructor(parcel: Parcel) : this() {
        // Reads the single value writeToParcel writes, and the safe cast leaves it null if it is
        // not a Boolean.
        status = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android can rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ContentLanguageRequest> {
        override fun createFromParcel(parcel: Parcel): ContentLanguageRequest {
            return ContentLanguageRequest(parcel)
        }

        override fun newArray(size: Int): Array<ContentLanguageRequest?> {
            return arrayOfNulls(size)
        }
    }
}
