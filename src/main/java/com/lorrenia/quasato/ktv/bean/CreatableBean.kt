/*
 * Parcelable answer to whether something can be created, and at what coin cost, parsed from JSON
 * by Gson. The Parcel constructor reads the fields in the same order writeToParcel writes them, so
 * the two must change together.
 */
package com.lorrenia.quasato.ktv.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CreatableBean() : Parcelable {

    constructor(parcel: Parcel) : this() {
        // The Boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        canCreate = parcel.readByte() != 0.toByte()
        coinCost = parcel.readInt()
    }

    @JvmField
    @SerializedName("can_create")
    var canCreate: Boolean = false

    @JvmField
    @SerializedName("coin_cost")
    var coinCost: Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (canCreate) 1 else 0)
        parcel.writeInt(coinCost)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CreatableBean> = object : Parcelable.Creator<CreatableBean> {

            override fun newArray(size: Int) = arrayOfNulls<CreatableBean>(size)

            override fun createFromParcel(parcel: Parcel) = CreatableBean(parcel)

        }
    }
}
