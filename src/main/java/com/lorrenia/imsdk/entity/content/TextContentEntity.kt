package com.lorrenia.imsdk.entity.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A plain text message.
 */
@ContentType("text")
data class TextContentEntity(
    @SerializedName("text") var text: String?
) : ContentEntity() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
    }

    companion object CREATOR : Parcelable.Creator<TextContentEntity> {
        override fun createFromParcel(parcel: Parcel): TextContentEntity = TextContentEntity(parcel.readString())

        override fun newArray(size: Int): Array<TextContentEntity?> = arrayOfNulls(size)
    }
}
