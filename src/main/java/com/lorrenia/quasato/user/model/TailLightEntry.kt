/*
 * Groups a list of TailLight badges with an image URL prefix, as Gson reads them from data and
 * img_url, and parcels the two as a unit.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TailLightEntry(
        @JvmField @SerializedName("data") var tailLightLists: List<TailLight>?,
        @JvmField @SerializedName("img_url") var imgUrlPrefix: String?) : Parcelable {
    /**
     * createTypedArrayList rebuilds each element through TailLight.CREATOR, and it returns null
     * when writeTypedList was given a null list.
     */
    constructor(source: Parcel) : this(
            source.createTypedArrayList(TailLight.CREATOR),
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeTypedList(tailLightLists)
            writeString(imgUrlPrefix)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TailLightEntry> = object : Parcelable.Creator<TailLightEntry> {
            override fun createFromParcel(source: Parcel): TailLightEntry = TailLightEntry(source)
            override fun newArray(size: Int): Array<TailLightEntry?> = arrayOfNulls(size)
        }
    }
}
