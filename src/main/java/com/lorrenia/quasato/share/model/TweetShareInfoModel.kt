/*
 * Holds the title, link, cover image, video link and hash tag of a shared tweet, filled by Gson
 * through the serialized keys, plus a separate tweetId. It implements Parcelable by writing all
 * six strings in a fixed order and reading them back in the same order through CREATOR.
 */
package com.lorrenia.quasato.share.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 推文分享信息
 */
class TweetShareInfoModel(
    // Share的标题
    @SerializedName("shared_title")
    @JvmField var shareTitle: String? = null,
    // 链接的跳转地址
    @SerializedName("h5_url")
    @JvmField var shareLink: String? = null,
    // 封面
    @SerializedName("cover")
    @JvmField var shareImageUrl: String? = null,
    // 视频链接
    @SerializedName("video_url")
    @JvmField var shareVideoUrl: String? = null,

    // Hash标签
    @SerializedName("hash_tag")
    @JvmField var hashTag: String? = null
) : Parcelable {
    /**
     * Declared outside the primary constructor, so the parcel constructor must restore it in its
     * body, after the five constructor values.
     */
    var tweetId: String? = null

    /**
     * Reads must follow the order in writeToParcel exactly; swapping two reads would silently put
     * each value in the other field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
        tweetId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shareTitle)
        parcel.writeString(shareLink)
        parcel.writeString(shareImageUrl)
        parcel.writeString(shareVideoUrl)
        parcel.writeString(hashTag)
        // Written last, so it is read last, in the parcel constructor body.
        parcel.writeString(tweetId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TweetShareInfoModel> {
        override fun createFromParcel(parcel: Parcel): TweetShareInfoModel {
            return TweetShareInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<TweetShareInfoModel?> {
            return arrayOfNulls(size)
        }
    }
}
