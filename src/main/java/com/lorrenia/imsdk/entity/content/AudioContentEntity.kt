package com.lorrenia.imsdk.entity.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A voice clip; duration in seconds, size -1 when unknown.
 */
@ContentType("audio")
data class AudioContentEntity(
    @SerializedName("mediaUrl") override var mediaUrl: String?,
    @SerializedName("localUrl") override var localUrl: String?,
    @SerializedName("size") var size: Long,
    @SerializedName("duration") var duration: Int
) : MediaContentEntity() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mediaUrl)
        parcel.writeString(localUrl)
        parcel.writeLong(size)
        parcel.writeInt(duration)
    }

    companion object CREATOR : Parcelable.Creator<AudioContentEntity> {
        override fun createFromParcel(parcel: Parcel): AudioContentEntity = AudioContentEntity(parcel.readString(), parcel.readString(), parcel.readLong(), parcel.readInt())

        override fun newArray(size: Int): Array<AudioContentEntity?> = arrayOfNulls(size)
    }
}
