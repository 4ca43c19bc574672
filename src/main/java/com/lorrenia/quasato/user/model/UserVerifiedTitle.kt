/*
 * A data class wrapping one text value from the text key. Equality and hashCode come from that
 * text, and it is parcelled as a single string.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 认证称谓
 */
data class UserVerifiedTitle(
    @SerializedName("text")
    val text: String?
) : Parcelable {
    /**
     * Reads the one string writeToParcel writes; a null text reads back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserVerifiedTitle> {
        override fun createFromParcel(parcel: Parcel): UserVerifiedTitle {
            return UserVerifiedTitle(parcel)
        }

        override fun newArray(size: Int): Array<UserVerifiedTitle?> {
            return arrayOfNulls(size)
        }
    }
}
