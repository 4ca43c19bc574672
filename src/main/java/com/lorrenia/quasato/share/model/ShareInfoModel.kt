/*
 * Holds title, link, cover URL, description, hash tag and record id, read from JSON by Gson and
 * passed as a Parcelable. recordId has no SerializedName, so Gson uses the property name itself.
 */
package com.lorrenia.quasato.share.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 分享数据的model
 */
data class ShareInfoModel(
        @SerializedName("shared_title") @JvmField var shareTitle: String = "",
        @SerializedName("recording_h5_url") @JvmField var shareLink: String = "",
        @SerializedName("shared_cover") @JvmField var shareImageUrl: String = "",
        @SerializedName("shared_desc") @JvmField var shareDescription: String = "",
        @SerializedName("hash_tag")
        @JvmField
        var hashTag: String = "",
        @JvmField var recordId: String = ""
) : Parcelable {

    /**
     * Reads in writeToParcel order. Each null string becomes "" so every property stays non-null.
     */
    constructor(source: Parcel) : this(
            source.readString() ?: "",
            source.readString() ?: "",
            source.readString() ?: "",
            source.readString() ?: "",
            source.readString() ?: "",
            source.readString() ?: ""
    )

    /**
     * A Parcel has no keys, so the six strings must keep this position order in both places. A
     * field added only here would shift every later read by one.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(shareTitle)
        dest.writeString(shareLink)
        dest.writeString(shareImageUrl)
        dest.writeString(shareDescription)
        dest.writeString(hashTag)
        dest.writeString(recordId)
    }

    /**
     * 0 means no file descriptors are among the contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable machinery needs
         * in order to rebuild instances.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ShareInfoModel> = object : Parcelable.Creator<ShareInfoModel> {
            override fun createFromParcel(source: Parcel): ShareInfoModel {
                return ShareInfoModel(source)
            }

            override fun newArray(size: Int): Array<ShareInfoModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
