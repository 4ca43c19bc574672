/*
 * Holds one link entry mapped from JSON by Gson and made Parcelable. Every field is nullable and
 * starts as an empty string, and Kotlin's generated no-argument constructor keeps that default for
 * keys absent from the JSON.
 */
package com.lorrenia.quasato.sing.collection

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class SingLink(
    @SerializedName("name")
    @JvmField var name: String? = "",
    @SerializedName("url")
    @JvmField var url: String? = "",
    @SerializedName("icon")
    @JvmField var icon: String? = "",
    @SerializedName("introduction")
    @JvmField var introduction: String? = "",
    @SerializedName("log_name")
    @JvmField var logName: String? = ""
) : Parcelable {

    /**
     * Reads the five strings in the same order writeToParcel writes them; reordering one side
     * without the other shifts values into the wrong fields.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, p1: Int) {
        with(dest) {
            writeString(name)
            writeString(url)
            writeString(icon)
            writeString(introduction)
            writeString(logName)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SingLink> = object : Parcelable.Creator<SingLink> {
            override fun createFromParcel(source: Parcel): SingLink = SingLink(source)
            override fun newArray(size: Int): Array<SingLink?> = arrayOfNulls(size)
        }
    }

}
