package com.lorrenia.quasato.general.bean.tweet

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 视频返回Bean: one video of a tweet, with its file, cover and their sizes, length in seconds,
 * tag and the background music it was made with.
 */
data class VideoRespBean(
    @SerializedName("media_url") val mediaUrl: String?,
    @SerializedName("cover_url") var coverUrl: String?,
    @SerializedName("width") val width: Int?,
    @SerializedName("height") val height: Int?,
    @SerializedName("cover_width") val coverWidth: Int?,
    @SerializedName("cover_height") val coverHeight: Int?,
    @SerializedName("duration") val duration: Int?,
    @SerializedName("tag_name") val tagName: String?,
    @SerializedName("bgm") val videoBgmBean: VideoBgmBean?
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readParcelable<VideoBgmBean>(VideoBgmBean::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mediaUrl)
        parcel.writeString(coverUrl)
        parcel.writeValue(width)
        parcel.writeValue(height)
        parcel.writeValue(coverWidth)
        parcel.writeValue(coverHeight)
        parcel.writeValue(duration)
        parcel.writeString(tagName)
        parcel.writeParcelable(videoBgmBean, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<VideoRespBean> {
        override fun createFromParcel(parcel: Parcel): VideoRespBean = VideoRespBean(parcel)

        override fun newArray(size: Int): Array<VideoRespBean?> = arrayOfNulls(size)
    }

    /**
     * The background music of the video: the song's name and the cover of the recording it came
     * from.
     */
    data class VideoBgmBean(
        @SerializedName("song_name") val songName: String?,
        @SerializedName("record_cover") val recordCover: String?
    ) : Parcelable {

        constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(songName)
            parcel.writeString(recordCover)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<VideoBgmBean> {
            override fun createFromParcel(parcel: Parcel): VideoBgmBean = VideoBgmBean(parcel)

            override fun newArray(size: Int): Array<VideoBgmBean?> = arrayOfNulls(size)
        }
    }
}
