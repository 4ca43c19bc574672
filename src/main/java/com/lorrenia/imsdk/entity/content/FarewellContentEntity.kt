package com.lorrenia.imsdk.entity.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Control from the server: it closes this connection for good (e.g. signed in elsewhere).
 */
@ContentType("farewell")
data class FarewellContentEntity(
    @SerializedName("code") var code: Long,
    @SerializedName("text") var text: String?
) : ContentEntity() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(code)
        parcel.writeString(text)
    }

    companion object CREATOR : Parcelable.Creator<FarewellContentEntity> {
        override fun createFromParcel(parcel: Parcel): FarewellContentEntity = FarewellContentEntity(parcel.readLong(), parcel.readString())

        override fun newArray(size: Int): Array<FarewellContentEntity?> = arrayOfNulls(size)
    }
}
