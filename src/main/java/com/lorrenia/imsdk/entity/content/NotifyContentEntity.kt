package com.lorrenia.imsdk.entity.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A notice shown in the conversation, such as a system line.
 */
@ContentType("notify")
data class NotifyContentEntity(
    @SerializedName("text") var text: String?
) : ContentEntity() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
    }

    companion object CREATOR : Parcelable.Creator<NotifyContentEntity> {
        override fun createFromParcel(parcel: Parcel): NotifyContentEntity = NotifyContentEntity(parcel.readString())

        override fun newArray(size: Int): Array<NotifyContentEntity?> = arrayOfNulls(size)
    }
}
