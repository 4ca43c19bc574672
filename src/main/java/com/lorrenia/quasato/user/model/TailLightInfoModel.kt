/*
 * Holds a base image URL and a list of TailLightIcon entries taken from JSON img_url and data. It
 * parcels the URL first and then the typed list.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TailLightInfoModel(): Parcelable {
    constructor(parcel: Parcel) : this() {
        tailLightBaseImageUrl = parcel.readString()
        // TailLightIcon here refers to its companion Creator. The list comes back null if a null
        // list was written, which replaces the empty default.
        tailLightList = parcel.createTypedArrayList(TailLightIcon)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tailLightBaseImageUrl)
        parcel.writeTypedList(tailLightList)
    }

    override fun describeContents(): Int {
        return 0
    }

    @JvmField
    @SerializedName("img_url")
    var tailLightBaseImageUrl : String? = null

    @JvmField
    @SerializedName("data")
    var tailLightList : List<TailLightIcon>? = arrayListOf()
    companion object CREATOR : Parcelable.Creator<TailLightInfoModel> {
        override fun createFromParcel(parcel: Parcel): TailLightInfoModel {
            return TailLightInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<TailLightInfoModel?> {
            return arrayOfNulls(size)
        }
    }
}
