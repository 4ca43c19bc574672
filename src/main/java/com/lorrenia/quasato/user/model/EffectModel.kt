/*
 * Effect record read from JSON by Gson and passed between Android components as a Parcelable. The
 * Parcel constructor reads the seven strings in the exact order writeToParcel writes them, so
 * adding or moving a field means changing both in step.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class EffectModel(): Parcelable {
    @JvmField
    @SerializedName("privilege_id")
    var privilegeId = ""

    @JvmField
    @SerializedName("noble_id")
    var nobleId = ""
    @JvmField
    @SerializedName("icon_url")
    var iconUrl = ""
    @JvmField
    @SerializedName("color")
    var color = ""
    @JvmField
    @SerializedName("img")
    var img = ""
    @JvmField
    @SerializedName("highlightColor")
    var highlightColor = ""

    @JvmField
    @SerializedName("video_background")
    var videoBackground: String? = ""

    /**
     * A null read back becomes an empty string for the first six fields; videoBackground alone can
     * come back null.
     */
    constructor(parcel: Parcel) : this() {
        privilegeId = parcel.readString() ?: ""
        nobleId = parcel.readString() ?: ""
        iconUrl = parcel.readString() ?: ""
        color = parcel.readString() ?: ""
        img = parcel.readString() ?: ""
        highlightColor = parcel.readString() ?: ""
        videoBackground = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(privilegeId)
        parcel.writeString(nobleId)
        parcel.writeString(iconUrl)
        parcel.writeString(color)
        parcel.writeString(img)
        parcel.writeString(highlightColor)
        parcel.writeString(videoBackground)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field Android looks up to
     * rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<EffectModel> {
        override fun createFromParcel(parcel: Parcel): EffectModel {
            return EffectModel(parcel)
        }

        override fun newArray(size: Int): Array<EffectModel?> {
            return arrayOfNulls(size)
        }
    }

}
