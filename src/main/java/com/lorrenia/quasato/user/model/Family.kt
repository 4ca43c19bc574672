/*
 * Family details mapped from JSON by Gson and carried across Android components as a Parcelable,
 * with a title and a role nested as Parcelables of their own. writeToParcel and the Parcel
 * constructor share one field order: five strings, the title, the role, then coverUrl, and any
 * change must keep them matched. isEmpty looks only at the fields used for display.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class Family(
        @JvmField
        @SerializedName("slogan")
        var slogan: String?,
        @JvmField
        @SerializedName("icon")
        var icon: String?,
        @JvmField
        @SerializedName("android_background")
        var androidBackground: String?,
        @JvmField
        @SerializedName("background")
        var background: String?,
        @JvmField
        @SerializedName("family_id")
        var familyId: String?,
        @JvmField
        @SerializedName("user_title")
        var userFamilyTitle: FamilyTitle?,
        @JvmField
        @SerializedName("user_role")
        val userFamilyRole: UserFamilyRole?,
        @JvmField
        @SerializedName("cover_url")
        val coverUrl: String?
) : Parcelable {
    /**
     * Each nested object is read with its own class's loader, and a null written by
     * writeParcelable reads back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(FamilyTitle::class.java.classLoader),
            parcel.readParcelable(UserFamilyRole::class.java.classLoader),
            parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(slogan)
        parcel.writeString(icon)
        parcel.writeString(androidBackground)
        parcel.writeString(background)
        parcel.writeString(familyId)
        parcel.writeParcelable(userFamilyTitle, flags)
        parcel.writeParcelable(userFamilyRole, flags)
        parcel.writeString(coverUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only the two backgrounds, slogan and icon count, so a Family with just familyId and coverUrl
     * set still reports empty.
     */
    fun isEmpty(): Boolean {
        return androidBackground.isNullOrEmpty() && background.isNullOrEmpty() && slogan.isNullOrEmpty() && icon.isNullOrEmpty()
    }

    companion object CREATOR : Parcelable.Creator<Family> {
        override fun createFromParcel(parcel: Parcel): Family {
            return Family(parcel)
        }

        override fun newArray(size: Int): Array<Family?> {
            return arrayOfNulls(size)
        }
    }
}
