package com.lorrenia.imsdk.entity.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * An image; size, width and height are -1 when unknown.
 */
@ContentType("image")
data class ImageContentEntity(
    @SerializedName("mediaUrl") override var mediaUrl: String?,
    @SerializedName("localUrl") override var localUrl: String?,
    @SerializedName("size") var size: Long,
    @SerializedName("width") var width: Int,
    @SerializedName("height") var height: Int,
    @SerializedName("thumbnail") var thumbnail: String?
) : MediaContentEntity() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mediaUrl)
        parcel.writeString(localUrl)
        parcel.writeLong(size)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeString(thumbnail)
    }

    companion object CREATOR : Parcelable.Creator<ImageContentEntity> {
        override fun createFromParcel(parcel: Parcel): ImageContentEntity = ImageContentEntity(parcel.readString(), parcel.readString(), parcel.readLong(), parcel.readInt(), parcel.readInt(), parcel.readString())

        override fun newArray(size: Int): Array<ImageContentEntity?> = arrayOfNulls(size)
    }
}
