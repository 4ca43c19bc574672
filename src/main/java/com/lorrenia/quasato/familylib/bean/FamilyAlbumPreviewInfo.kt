/*
 * Extends the paged album list response with a create-button flag, help text and album total. The
 * Parcel constructor and writeToParcel handle just these three fields.
 */
package com.lorrenia.quasato.familylib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.utils.extensions.readBoolean
import com.lorrenia.framework.utils.extensions.writeBoolean
import com.lorrenia.quasato.general.list.PageResponse

class FamilyAlbumPreviewInfo() : PageResponse<FamilyAlbumInfo>(), Parcelable {
    @JvmField
    @SerializedName("show_create_button")
    var showCreateButton: Boolean = false

    @JvmField
    @SerializedName("help")
    var help: String? = null

    @JvmField
    @SerializedName("album_amount")
    var albumCount: Int? = null

    /**
     * Reads in the order writeToParcel writes them: boolean, string, int, using the framework's
     * paired Boolean extensions.
     */
    constructor(parcel: Parcel) : this() {
        showCreateButton = parcel.readBoolean()
        help = parcel.readString()
        albumCount = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeBoolean(showCreateButton)
        parcel.writeString(help)
        // A null count is written as 0, so it comes back as 0 rather than null after a round trip.
        parcel.writeInt(albumCount ?: 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FamilyAlbumPreviewInfo> {
        override fun createFromParcel(parcel: Parcel): FamilyAlbumPreviewInfo {
            return FamilyAlbumPreviewInfo(parcel)
        }

        override fun newArray(size: Int): Array<FamilyAlbumPreviewInfo?> {
            return arrayOfNulls(size)
        }
    }
}
