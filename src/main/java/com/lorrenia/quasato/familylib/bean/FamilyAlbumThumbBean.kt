/*
 * Pairs a photo id with its thumbnail string; Gson decodes it and it passes between components as
 * a Parcelable.
 */
package com.lorrenia.quasato.familylib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FamilyAlbumThumbBean(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("thumb")
    val thumb: String? = null
) :Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Either string may be null; createFromParcel reads them back in this same order, id first and
     * then thumb, so both methods must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(thumb)
    }

    companion object CREATOR : Parcelable.Creator<FamilyAlbumThumbBean> {
        override fun createFromParcel(parcel: Parcel): FamilyAlbumThumbBean {
            return FamilyAlbumThumbBean(
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<FamilyAlbumThumbBean?> {
            return arrayOfNulls(size)
        }
    }
}
