/*
 * Represents one ad unit with its ID, type code and count, which are parceled in that order. Gson
 * builds it through the no-arg constructor, so adCount stays 1 when the JSON lacks count.
 */
package com.lorrenia.quasato.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AdItemBean() : Parcelable {
    @SerializedName("id")
    var id: String? = null
    @SerializedName("t")
    var type: String? = null
    @SerializedName("count")
    var adCount = 1

    /**
     * Stays -1 until AdConfigBean sets it when the unit is picked. It is not parceled.
     */
    @Expose(serialize = false, deserialize = false)
    var showIndex = -1

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        type = parcel.readString()
        adCount = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeInt(adCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdItemBean> {
        override fun createFromParcel(parcel: Parcel): AdItemBean {
            return AdItemBean(parcel)
        }

        override fun newArray(size: Int): Array<AdItemBean?> {
            return arrayOfNulls(size)
        }
    }
}
