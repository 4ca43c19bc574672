/*
 * Holds one nullable privilege ID from the JSON key privilege_id and makes it Parcelable as a
 * single string, using a mutable field set after construction.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 标识用户拥有的handle的model
 */
class CardInfoModel :Parcelable{
    @JvmField
    @SerializedName("privilege_id")
    var privilegeId: String? = null

    /**
     * The no-argument constructor leaves privilegeId null until Gson or a caller sets it.
     */
    constructor()

    /**
     * Must read fields in the same order writeToParcel writes them.
     */
    constructor(parcel: Parcel) {
        privilegeId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(privilegeId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardInfoModel> {
        override fun createFromParcel(parcel: Parcel): CardInfoModel {
            return CardInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<CardInfoModel?> {
            return arrayOfNulls(size)
        }
    }
}
