/*
 * Request body carrying one user id, which Gson serializes as user_id. It is also Parcelable, so
 * it can travel in Android bundles and intents.
 */
package com.lorrenia.chatlib.bean.request

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class RefreshUserInfoRequestModel(@SerializedName("user_id") val userId: String?) : Parcelable {
    /**
     * Reads back the single string that writeToParcel writes, so both must keep the same fields in
     * the same order.
     */
    constructor(parcel: Parcel) : this(parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RefreshUserInfoRequestModel> {
        override fun createFromParcel(parcel: Parcel): RefreshUserInfoRequestModel {
            return RefreshUserInfoRequestModel(parcel)
        }

        override fun newArray(size: Int): Array<RefreshUserInfoRequestModel?> {
            return arrayOfNulls(size)
        }
    }
}
