/*
 * Carries one nullable privilege ID, read by Gson from the JSON key privilege_id, and passes it
 * between Android components as a Parcelable made of that single string.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 标识用户拥有的气泡的model
 */
data class BubbleInfoModel(
        @JvmField
        @SerializedName("privilege_id")
        var privilegeId: String?
) :Parcelable {

    /**
     * Reads back the single string that writeToParcel writes, so both sides must keep the same
     * field order if fields are added.
     */
    constructor(parcel: Parcel) : this(parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(privilegeId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BubbleInfoModel> {
        override fun createFromParcel(parcel: Parcel): BubbleInfoModel {
            return BubbleInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<BubbleInfoModel?> {
            return arrayOfNulls(size)
        }
    }
}
