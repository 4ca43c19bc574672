package com.lorrenia.imsdk.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * A chat user: the sender of a missive or the subject of a group notice.
 */
class UserEntity(
        contactId: Long,
        override var title: String?,
        override var avatar: String?
) : ContactEntity(contactId, Category2.SINGLE), Parcelable {

    override fun toString(): String = "UserEntity(contactId=$contactId, title=$title, avatar=$avatar)"

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(contactId)
        parcel.writeString(title)
        parcel.writeString(avatar)
    }

    companion object CREATOR : Parcelable.Creator<UserEntity> {
        override fun createFromParcel(parcel: Parcel): UserEntity =
                UserEntity(parcel.readLong(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<UserEntity?> = arrayOfNulls(size)
    }
}
