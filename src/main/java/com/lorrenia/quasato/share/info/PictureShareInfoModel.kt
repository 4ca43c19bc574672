/*
 * Holds the title, link, cover image URL, description, Facebook hash tag and image id for sharing
 * a picture, filled by Gson from the serialized names and passed between components as a
 * Parcelable.
 */
package com.lorrenia.quasato.share.info

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 分享图片链接的内容model
 */
data class PictureShareInfoModel(
        /**分享title*/
        @SerializedName("shared_title")
        var shareTitle: String? = null,
        /**分享的原始链接*/
        @SerializedName("image_h5_url")
        var shareLink: String? = null,
        /**要分享的图片链接*/
        @SerializedName("image_cover")
        var shareImageUrl: String? = null,
        @SerializedName("shared_desc")
        var shareDescription: String? = null,
        /**分享到facebook的hashTag*/
        @SerializedName("hash_tag")
        var hashTag: String? = null,
        /**图片包裹的id*/
        var imageID: String? = null) : Parcelable {
    /**
     * Reads six strings in the same order writeToParcel writes them; reordering either side swaps
     * fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shareTitle)
        parcel.writeString(shareLink)
        parcel.writeString(shareImageUrl)
        parcel.writeString(shareDescription)
        parcel.writeString(hashTag)
        parcel.writeString(imageID)
    }

    /**
     * Zero means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android can find the Parcelable creator; newArray returns an array of nulls
     * of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<PictureShareInfoModel> {
        override fun createFromParcel(parcel: Parcel): PictureShareInfoModel {
            return PictureShareInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<PictureShareInfoModel?> {
            return arrayOfNulls(size)
        }
    }
}
