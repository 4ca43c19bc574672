/*
 * Carries a search banner's deep link, image path, artist id and song id, all nullable, from Gson
 * into Parcels. Because it is a data class, it compares and hashes by these four values.
 */
package com.lorrenia.quasato.general.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SearchBannerBean(
        @JvmField
        @SerializedName("deeplink")
        val deeplink: String?,
        @JvmField
        @SerializedName("image_path")
        val imagePath: String?,
        @JvmField
        @SerializedName("artist_id")
        val artistId: String?,
        @JvmField
        @SerializedName("song_id")
        val songId: String?
) : Parcelable {
    /**
     * Reads the four strings in declaration order to match writeToParcel, so a null written for
     * any field is read back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deeplink)
        parcel.writeString(imagePath)
        parcel.writeString(artistId)
        parcel.writeString(songId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that the Android framework finds it as the class's static Parcelable
     * creator.
     */
    companion object CREATOR : Parcelable.Creator<SearchBannerBean> {
        override fun createFromParcel(parcel: Parcel): SearchBannerBean {
            return SearchBannerBean(parcel)
        }

        override fun newArray(size: Int): Array<SearchBannerBean?> {
            return arrayOfNulls(size)
        }
    }
}
