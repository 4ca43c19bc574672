/*
 * Holds the url of an acknowledgement content, built from an AckContent protobuf message or its
 * raw bytes, and carries it across Android Parcels as one string.
 */
package com.lorrenia.imsdk.entity.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.imsdk.proto.AckContent

@ContentType("ack")
data class AcknowContentEntity(
    @SerializedName("url")
    var url: String?
) : ContentEntity() {
    /**
     * Takes the url from the message's ack field.
     */
    constructor(proto: AckContent) : this(proto.ack)

    @Suppress("unused")
    constructor(bytes: ByteArray) : this(AckContent.parseFrom(bytes))

    override fun encode(): ByteArray {
        return byteArrayOf()
    }

    override fun describeContents(): Int {
        return 0
    }

    @Suppress("unused")
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
    }

    @Suppress("unused")
    companion object CREATOR : Parcelable.Creator<AcknowContentEntity> {
        override fun createFromParcel(parcel: Parcel): AcknowContentEntity {
            // Reads back the single string that writeToParcel writes, so both must keep the same
            // field order.
            return AcknowContentEntity(parcel.readString())
        }

        override fun newArray(size: Int): Array<AcknowContentEntity?> {
            return arrayOfNulls(size)
        }
    }
}
