/*
 * Carries a control message, with optional content and group, and moves it through an Android
 * Parcel. writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. Any change to one side must be mirrored on
 * the other.
 */
package com.lorrenia.imsdk.entity

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.imsdk.entity.content.ContentEntity
import com.lorrenia.imsdk.entity.content.UnknownContentEntity

data class ControlEntity(
        val serverId: Long,
        val clientId: Long,
        val type: String,
        val content: ContentEntity?,
        val extra: String?,
        val clientStamp: Long,
        var serverStamp: Long,
        var group: GroupEntity?
) : Parcelable {
    /**
     * Each read must match the position of its write in writeToParcel, or every later field
     * shifts.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readLong(),
            parcel.readString()!!,
            // the content's class name is written ahead of it; unknown classes fall back to UnknownContentEntity
            parcel.readParcelable<ContentEntity?>((try {
                // When content was null, a null name was written, so forName throws and the
                // fallback loader is used; readParcelable then returns null.
                Class.forName(parcel.readString())
            } catch (e: Exception) {
                UnknownContentEntity::class.java
            }).classLoader),
            parcel.readString(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readParcelable(GroupEntity::class.java.classLoader)) {}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(serverId)
        parcel.writeLong(clientId)
        parcel.writeString(type)
        // A null content writes a null name here, which the reader handles through its fallback.
        parcel.writeString(content?.javaClass?.name)
        parcel.writeParcelable(content, flags)
        parcel.writeString(extra)
        parcel.writeLong(clientStamp)
        parcel.writeLong(serverStamp)
        parcel.writeParcelable(group, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up to
     * rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<ControlEntity> {
        override fun createFromParcel(parcel: Parcel): ControlEntity {
            return ControlEntity(parcel)
        }

        override fun newArray(size: Int): Array<ControlEntity?> {
            return arrayOfNulls(size)
        }
    }
}
