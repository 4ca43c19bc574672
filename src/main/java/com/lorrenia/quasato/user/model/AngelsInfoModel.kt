/*
 * Pairs a user ID with a profile image URL, which Gson fills from "user_id" and "profile_image".
 * The pair is carried as a Parcelable. Both values may be null; writeString and readString keep a
 * null as null. The two strings are read back in the order they were written.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class AngelsInfoModel(@JvmField @SerializedName("user_id") var userId: String?,
                      @JvmField @SerializedName("profile_image") var profileImage: String?) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(profileImage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AngelsInfoModel> {
        override fun createFromParcel(parcel: Parcel): AngelsInfoModel {
            return AngelsInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<AngelsInfoModel?> {
            return arrayOfNulls(size)
        }
    }
}
