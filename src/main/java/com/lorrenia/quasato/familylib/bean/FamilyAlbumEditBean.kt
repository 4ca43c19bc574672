/*
 * Carries an album edit request: the album id plus optional name, description and visibility
 * entries, each pairing a changed flag with its value under the JSON keys Gson maps them to. Only
 * the nested entry is Parcelable; the outer bean is not.
 */
package com.lorrenia.quasato.familylib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FamilyAlbumEditBean(
        @SerializedName("id")
        val id: Long? = null,
        @SerializedName("name")
        val name: EditItem? = null,
        @SerializedName("description")
        val desc: EditItem? = null,
        @SerializedName("visibility")
        val visibility: EditItem? = null
) {
    class EditItem(
            @SerializedName("new")
            val newModify: Boolean,
            @SerializedName("value")
            val newValue: String
    ) : Parcelable {
        override fun describeContents(): Int = 0

        /**
         * Writes the flag as 1 or 0 before the string; createFromParcel reads in this same order,
         * so both methods must change together.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (newModify) 1 else 0)
            parcel.writeString(newValue)
        }

        companion object CREATOR : Parcelable.Creator<EditItem> {
            override fun createFromParcel(parcel: Parcel): EditItem {
                return EditItem(parcel.readInt() != 0, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<EditItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
