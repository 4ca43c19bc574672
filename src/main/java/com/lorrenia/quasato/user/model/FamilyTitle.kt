/*
 * Family title made of a numeric ID and an optional name, kept as a Parcelable. createFromParcel
 * reads the int and then the string, the same order writeToParcel writes them, so the two must
 * change together.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class FamilyTitle(
        @SerializedName("title_id")
        val titleId: Int,
        @SerializedName("title_name")
        val titleName: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(titleId)
        parcel.writeString(titleName)
    }

    companion object CREATOR : Parcelable.Creator<FamilyTitle> {
        override fun createFromParcel(parcel: Parcel): FamilyTitle {
            return FamilyTitle(parcel.readInt(), parcel.readString())
        }

        override fun newArray(size: Int): Array<FamilyTitle?> {
            return arrayOfNulls(size)
        }
    }
}
