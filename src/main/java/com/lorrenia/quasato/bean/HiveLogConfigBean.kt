/*
 * Holds three nullable strings read by Gson and passes them between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle type, page and obj in the same
 * order, because a Parcel is read back in sequence.
 */
package com.lorrenia.quasato.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class HiveLogConfigBean(
        @SerializedName("type")
        var type: String? = null,
        @SerializedName("page")
        var page: String? = null,
        @SerializedName("obj")
        var obj: String? = null
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel wrote them; reordering these reads would assign
     * each string to the wrong field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(page)
        parcel.writeString(obj)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HiveLogConfigBean> {
        override fun createFromParcel(parcel: Parcel): HiveLogConfigBean {
            return HiveLogConfigBean(parcel)
        }

        override fun newArray(size: Int): Array<HiveLogConfigBean?> {
            return arrayOfNulls(size)
        }
    }
}
