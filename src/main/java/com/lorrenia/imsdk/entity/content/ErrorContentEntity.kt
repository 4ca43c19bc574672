package com.lorrenia.imsdk.entity.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Control from the server: the missive with this clientId was refused with code; text may be shown.
 */
@ContentType("error")
data class ErrorContentEntity(
    @SerializedName("code") var code: Long,
    @SerializedName("text") var text: String?
) : ContentEntity() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(code)
        parcel.writeString(text)
    }

    companion object CREATOR : Parcelable.Creator<ErrorContentEntity> {
        override fun createFromParcel(parcel: Parcel): ErrorContentEntity = ErrorContentEntity(parcel.readLong(), parcel.readString())

        override fun newArray(size: Int): Array<ErrorContentEntity?> = arrayOfNulls(size)
    }
}
