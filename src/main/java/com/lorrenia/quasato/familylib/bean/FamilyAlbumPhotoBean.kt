/*
 * Describes one photo in a family album, decoded by Gson and passed between components as a
 * Parcelable. The creator user is nested as its own Parcelable, and the nullable timestamp and
 * delete flag use a presence int so that null survives a round trip. The read order in
 * createFromParcel must match writeToParcel exactly.
 */
package com.lorrenia.quasato.familylib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.UserModel

data class FamilyAlbumPhotoBean(
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("url")
        val url: String? = null,
        @SerializedName("album_name")
        val albumName: String? = null,
        @SerializedName("creator")
        val creator: UserModel? = null,
        @SerializedName("created_on")
        val createTime: Long? = null,
        @SerializedName("show_delete_button")
        val canDelete: Boolean?,
        @SerializedName("thumb")
        val thumb: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(url)
        parcel.writeString(albumName)
        // Nested Parcelable, which createFromParcel reads back using this class's class loader.
        parcel.writeParcelable(creator, flags)
        if (createTime != null) {
            parcel.writeInt(1)
            parcel.writeLong(createTime)
        } else {
            parcel.writeInt(0)
        }
        // Three states fit in one or two ints: null writes 0, false writes 1, 0 and true writes 1,
        // 1.
        if (canDelete != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (canDelete) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(thumb)
    }

    companion object CREATOR : Parcelable.Creator<FamilyAlbumPhotoBean> {
        /**
         * Rebuilds the photo from positional arguments, so their order must follow both the
         * constructor and the write order.
         */
        override fun createFromParcel(parcel: Parcel): FamilyAlbumPhotoBean {
            return FamilyAlbumPhotoBean(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readParcelable(FamilyAlbumPhotoBean::class.java.classLoader),
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<FamilyAlbumPhotoBean?> {
            return arrayOfNulls(size)
        }
    }
}
