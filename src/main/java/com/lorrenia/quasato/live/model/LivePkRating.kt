/*
 * Carries PK rating display data that Gson fills from JSON and that Android Parcelable passes
 * between components: an icon, a background with a separate RTL variant, text, text color and a
 * jump target.
 */
package com.lorrenia.quasato.live.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class LivePkRating(
        //(string) 主持圖標
        @SerializedName("rating_icon") var ratingIcon: String?,
        //（string）背景图片
        @SerializedName("rating_bg") var ratingBg: String?,
        @SerializedName("rating_bg_rtl") var ratingBgRtl: String?,
        //（string）评级文字
        @SerializedName("rating_text") var ratingText: String?,
        @SerializedName("jump_target") var jumpTarget: String?,
        //（string）评级文字颜色
        @SerializedName("rating_text_color") var ratingTextColor: String?
) : Parcelable {
    /**
     * Reads the six strings in the same order writeToParcel writes them; changing only one of the
     * two orders shifts every value into the wrong field.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ratingIcon)
        parcel.writeString(ratingBg)
        parcel.writeString(ratingBgRtl)
        parcel.writeString(ratingText)
        parcel.writeString(jumpTarget)
        parcel.writeString(ratingTextColor)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework can find it and rebuild instances through the Parcel
     * constructor.
     */
    companion object CREATOR : Parcelable.Creator<LivePkRating> {
        override fun createFromParcel(parcel: Parcel): LivePkRating {
            return LivePkRating(parcel)
        }

        override fun newArray(size: Int): Array<LivePkRating?> {
            return arrayOfNulls(size)
        }
    }
}
