/*
 * One tail-light badge with icon, weight, type, text content and background, read from JSON by
 * Gson and passed as a Parcelable. The parcel constructor reads in exactly the order writeToParcel
 * writes: string, int, int, string, string.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TailLight(
        @JvmField @SerializedName("icon") var icon: String?,
        @JvmField @SerializedName("weight") var weight: Int,
        @JvmField @SerializedName("type") var type: Int,
        @JvmField @SerializedName("content") var content: String?,
        @JvmField @SerializedName("background") var background: String?) : Parcelable {

    /**
     * The argument order here is the read order. Swapping weight and type in only one place would
     * quietly exchange their values, because both are ints.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readInt(),
            source.readInt(),
            source.readString(),
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(icon)
            writeInt(weight)
            writeInt(type)
            writeString(content)
            writeString(background)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TailLight> = object : Parcelable.Creator<TailLight> {
            override fun createFromParcel(source: Parcel): TailLight = TailLight(source)
            override fun newArray(size: Int): Array<TailLight?> = arrayOfNulls(size)
        }
    }
}
