package com.lorrenia.imsdk.entity.content

import android.os.Parcel
import android.os.Parcelable

/**
 * Content of a type this client does not know, or that failed to decode; it carries nothing.
 */
@ContentType("unknown")
class UnknownContentEntity : ContentEntity() {

    override fun encode(): ByteArray = byteArrayOf()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun toString(): String = "UnknownContentEntity()"

    companion object CREATOR : Parcelable.Creator<UnknownContentEntity> {
        override fun createFromParcel(parcel: Parcel): UnknownContentEntity = UnknownContentEntity()

        override fun newArray(size: Int): Array<UnknownContentEntity?> = arrayOfNulls(size)
    }
}
