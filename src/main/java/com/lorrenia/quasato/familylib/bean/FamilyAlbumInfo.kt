/*
 * Holds one album's summary as decoded by Gson and moves it between Android components as a
 * Parcelable. writeToParcel and the CREATOR must write and read fields in the same sequence,
 * because the parcel carries no field names.
 */
package com.lorrenia.quasato.familylib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FamilyAlbumInfo(
        @SerializedName("id")
        val albumId: Long? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("desc")
        val desc: String? = null,
        @SerializedName("cover")
        val cover: String? = null,
        @SerializedName("visibility")
        val visibility: String? = null,
        @SerializedName("photo_amount")
        val count: Int? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable numbers are written as a presence int and then the value: albumId 7 gives 1, 7
        // and null gives just 0, so the reader checks the flag before reading the value.
        if (albumId != null) {
            parcel.writeInt(1)
            parcel.writeLong(albumId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(name)
        parcel.writeString(desc)
        parcel.writeString(cover)
        parcel.writeString(visibility)
        if (count != null) {
            parcel.writeInt(1)
            parcel.writeInt(count)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FamilyAlbumInfo> = object : Parcelable.Creator<FamilyAlbumInfo> {
            // Mirrors writeToParcel: a presence flag and long, four strings, then a presence flag
            // and int.
            override fun createFromParcel(source: Parcel): FamilyAlbumInfo {
                return FamilyAlbumInfo(
                        if (source.readInt() != 0) source.readLong() else null,
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        if (source.readInt() != 0) source.readInt() else null
                )
            }

            override fun newArray(size: Int): Array<FamilyAlbumInfo?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * These visibility values can be read from anywhere but only reassigned inside this class.
         */
        var VISIBLE_TO_EVERYONE = "1"
            private set
        var VISIBLE_TO_MEMBERS = "2"
            private set
    }
}
