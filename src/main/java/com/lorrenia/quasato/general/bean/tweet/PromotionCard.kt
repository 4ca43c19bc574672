/*
 * Holds a promotion card's icon, text, link and start and end color strings, filled from JSON by
 * Gson through the serialized names and passed between Android components as a Parcelable.
 */
package com.lorrenia.quasato.general.bean.tweet

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PromotionCard(
    @field:SerializedName("icon") val icon: String?,
    @field:SerializedName("text") val text: String?,
    @field:SerializedName("url") val url: String?,
    @field:SerializedName("color_start") val colorStart: String?,
    @field:SerializedName("color_end") val colorEnd: String?
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<PromotionCard> {
        override fun createFromParcel(parcel: Parcel): PromotionCard {
            // Reads the five strings in the same order writeToParcel writes them, so changing
            // either order puts values into the wrong fields.
            return PromotionCard(
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PromotionCard?> {
            return arrayOfNulls(size)
        }
    }

    fun isEmpty(): Boolean {
        // True only when all five fields are null or empty; a card carrying just a color still
        // counts as non-empty.
        return icon.isNullOrEmpty() && text.isNullOrEmpty() && url.isNullOrEmpty() && colorStart.isNullOrEmpty() && colorEnd.isNullOrEmpty()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(text)
        parcel.writeString(url)
        parcel.writeString(colorStart)
        parcel.writeString(colorEnd)
    }
}
