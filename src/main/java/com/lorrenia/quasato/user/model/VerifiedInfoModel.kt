/*
 * Carries a user's verification data, filled by Gson from the JSON keys v_type, type, desc and
 * title, and passed between Android components as a Parcelable. The parcel constructor must read
 * the four fields in exactly the order writeToParcel writes them. CREATOR is the hook Android uses
 * to rebuild instances.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 用户认证相关Model
 */
data class VerifiedInfoModel(
    @JvmField
    @field:SerializedName("v_type")
    var verifiedType: Int?,
    @JvmField
    @field:SerializedName("type")
    var oldVerifiedType: Int?,
    @JvmField
    @field:SerializedName("desc")
    var verifiedDesc: String?,
    @JvmField
    @field:SerializedName("title")
    var userVerifiedLabels: ArrayList<UserVerifiedTitle>?
) : Parcelable {

    /**
     * Reads in write order: two ints, then the string, then the list. The ints go through
     * readValue, so a null written by writeValue comes back as null rather than 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readArrayList(UserVerifiedTitle::class.java.classLoader) as? ArrayList<UserVerifiedTitle>
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(verifiedType)
        parcel.writeValue(oldVerifiedType)
        parcel.writeString(verifiedDesc)
        // A null list is written as a marker, so readArrayList gives null back on the other side.
        parcel.writeList(userVerifiedLabels)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VerifiedInfoModel> {
        override fun createFromParcel(parcel: Parcel): VerifiedInfoModel {
            return VerifiedInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<VerifiedInfoModel?> {
            return arrayOfNulls(size)
        }
    }
}
