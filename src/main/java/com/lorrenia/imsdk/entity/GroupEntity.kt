package com.lorrenia.imsdk.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * The group a missive or control belongs to.
 */
class GroupEntity(
        contactId: Long,
        override var title: String?,
        override var avatar: String?
) : ContactEntity(contactId, Category2.GROUP), Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(contactId)
        parcel.writeString(title)
        parcel.writeString(avatar)
    }

    companion object CREATOR : Parcelable.Creator<GroupEntity> {
        override fun createFromParcel(parcel: Parcel): GroupEntity =
                GroupEntity(parcel.readLong(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<GroupEntity?> = arrayOfNulls(size)
    }
}
