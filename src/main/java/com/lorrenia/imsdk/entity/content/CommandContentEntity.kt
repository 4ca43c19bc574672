package com.lorrenia.imsdk.entity.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Control from the server telling the client to do something; code 1 means sync offline missives.
 */
@ContentType("command")
data class CommandContentEntity(
    @SerializedName("code") var code: Long
) : ContentEntity() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(code)
    }

    companion object CREATOR : Parcelable.Creator<CommandContentEntity> {
        override fun createFromParcel(parcel: Parcel): CommandContentEntity = CommandContentEntity(parcel.readLong())

        override fun newArray(size: Int): Array<CommandContentEntity?> = arrayOfNulls(size)
    }
}
