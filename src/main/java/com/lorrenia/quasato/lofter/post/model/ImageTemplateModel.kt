/*
 * Holds one template image's id and url, filled from JSON by Gson and passed between Android
 * components as a Parcelable.
 */
package com.lorrenia.quasato.lofter.post.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ImageTemplateModel(
        @SerializedName("image_id") @JvmField val id: String?,
        @SerializedName("url") @JvmField val url: String?
) : Parcelable {
    /**
     * Reads id and then url, the same order writeToParcel writes them; changing either order would
     * swap the two strings.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android finds it when rebuilding instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ImageTemplateModel> {
        override fun createFromParcel(parcel: Parcel): ImageTemplateModel {
            return ImageTemplateModel(parcel)
        }

        override fun newArray(size: Int): Array<ImageTemplateModel?> {
            return arrayOfNulls(size)
        }
    }


}
