/*
 * Describes a server image that Gson parses and Android passes as a Parcelable. The width and
 * height getters replace missing or non-positive sizes with 480 by 270, and findBestScale snaps
 * their ratio to the nearest of three preset ratios kept in the companion, which is also the
 * Parcelable creator.
 */
package com.lorrenia.quasato.general.bean.tweet

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlin.math.abs

/**
 * 图片返回Bean
 */
data class ImageRespBean(
    @SerializedName("width") val _width: Int?,
    @SerializedName("height") val _height: Int?,
    @SerializedName("content_type") val contentType: String?,
    @SerializedName("thumbnail_url") val thumbnailUrl: String?,
    @SerializedName("url") val url: String?
) : Parcelable {
    val isGif: Boolean
        get() = contentType?.contains("gif") ?: false
    /**
     * The Elvis operator binds tighter than >, so a null, zero or negative _width falls back to
     * 480.
     */
    val width: Int
        get() = if (_width ?: 0 > 0) _width ?: 0 else 480
    val height: Int
        get() = if (_height ?: 0 > 0) _height ?: 0 else 270

    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(_width)
        parcel.writeValue(_height)
        parcel.writeString(contentType)
        parcel.writeString(thumbnailUrl)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: with no sizes the ratio is 480/270 ≈ 1.78, at distances ≈ 1.03, 0.44 and 0.78 from
     * 3/4, 4/3 and 1, so 4/3 is returned; the strict < keeps the earlier entry on a tie.
     */
    fun findBestScale(): Float {
        val imageRatio = width * 1.0f / height
        var newRatio = imageScale[0]
        var offset = abs(newRatio - imageRatio)
        for (ratio in imageScale) {
            val newOffset = ratio - imageRatio
            if (abs(newOffset) < offset) {
                offset = abs(newOffset)
                newRatio = ratio
            }
        }
        return newRatio
    }

    companion object CREATOR : Parcelable.Creator<ImageRespBean> {
        private val imageScale: ArrayList<Float> = arrayListOf(3f / 4f, 4f / 3f, 1f)

        override fun createFromParcel(parcel: Parcel): ImageRespBean {
            return ImageRespBean(parcel)
        }

        override fun newArray(size: Int): Array<ImageRespBean?> {
            return arrayOfNulls(size)
        }
    }

}
