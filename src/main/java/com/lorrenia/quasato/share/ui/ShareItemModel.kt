/*
 * Describes one share-menu entry: a display name, two icon resource ints and a type id. It
 * implements Parcelable so it can travel in a Bundle or Intent. tag maps the type id to the
 * matching ShareType tag for five known types and falls back to the display name.
 */
package com.lorrenia.quasato.share.ui

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.share.model.ShareType

data class ShareItemModel(

        var shareTypeName: String,

        var icon: Int,

        var feedIcon: Int,

        var typeId: Int

) : Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them: name, icon, feed icon, type id.
     * Changing one order without the other shifts every value. A null name is read back as an
     * empty string.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shareTypeName)
        parcel.writeInt(icon)
        parcel.writeInt(feedIcon)
        parcel.writeInt(typeId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android's Parcelable lookup needs the companion to be named CREATOR. newArray returns an
     * all-null array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<ShareItemModel> {
        override fun createFromParcel(parcel: Parcel): ShareItemModel {
            return ShareItemModel(parcel)
        }

        override fun newArray(size: Int): Array<ShareItemModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A typeId equal to ShareType.TYPE_EMAIL.typeId returns that type's tag, while an id matching
     * none of the five returns shareTypeName. It is computed on each read, so it follows later
     * changes to typeId.
     */
    val tag: String
        get() = when (typeId) {
            ShareType.TYPE_MESSAGE.typeId -> {
                ShareType.TYPE_MESSAGE.tag
            }
            ShareType.TYPE_EMAIL.typeId -> {
                ShareType.TYPE_EMAIL.tag
            }
            ShareType.TYPE_COPY_LINK.typeId -> {
                ShareType.TYPE_COPY_LINK.tag
            }
            ShareType.TYPE_MORE.typeId -> {
                ShareType.TYPE_MORE.tag
            }
            ShareType.TYPE_FRIEND.typeId -> {
                ShareType.TYPE_FRIEND.tag
            }
            else -> {
                shareTypeName
            }
        }
}
