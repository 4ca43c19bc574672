/*
 * Carries a source record that Gson fills from JSON and that travels between Android components as
 * a Parcelable: writeToParcel writes four strings in a fixed order, and Creator, exposed as the
 * static CREATOR field, reads them back in that same order.
 */
package com.lorrenia.quasato.general.bean.tweet

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FromBean(
        @SerializedName("family_id") val familyId: String,
        @SerializedName("deeplink") val deepLink: String,
        @SerializedName("title") val title: String?,
        @SerializedName("text") val text: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, i: Int) = with(parcel) {
        writeString(familyId)
        writeString(deepLink)
        writeString(title)
        writeString(text)
    }

    class Creator : Parcelable.Creator<FromBean> {
        /**
         * Reads must follow the write order exactly; swapping any two calls would silently mix up
         * the fields.
         */
        override fun createFromParcel(`in`: Parcel): FromBean = FromBean(`in`.readString(), `in`.readString(), `in`.readString(), `in`.readString())
        override fun newArray(i: Int): Array<FromBean?> = arrayOfNulls(i)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FromBean> = Creator()
    }
}
