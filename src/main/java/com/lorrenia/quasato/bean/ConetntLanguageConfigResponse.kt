/*
 * Holds the content-language config returned by the server: language name and code, whether it
 * changed, and a message. Fields are parceled in declaration order, and the parcel constructor
 * must read them back in the same order.
 */
package com.lorrenia.quasato.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class ConetntLanguageConfigResponse() : Parcelable {
    @SerializedName("language_name")
    var languageName: String? = null

    @SerializedName("change")
    var change: Boolean? = null

    @SerializedName("language_code")
    var languageCode: String? = null

    @SerializedName("message")
    var message: String? = null

    constructor(parcel: Parcel) : this() {
        languageName = parcel.readString()
        // readValue keeps a missing change flag as null rather than false, and the safe cast gives
        // null for any other stored type.
        change = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        languageCode = parcel.readString()
        message = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(languageName)
        parcel.writeValue(change)
        parcel.writeString(languageCode)
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConetntLanguageConfigResponse> {
        override fun createFromParcel(parcel: Parcel): ConetntLanguageConfigResponse {
            return ConetntLanguageConfigResponse(parcel)
        }

        override fun newArray(size: Int): Array<ConetntLanguageConfigResponse?> {
            return arrayOfNulls(size)
        }
    }


}
