package com.lorrenia.quasato.general.bean.tweet

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.props.model.Props

/**
 * 视频返回Bean: one video of a tweet, with its file, cover and their sizes, length in seconds,
 * tag, the background music it was made with (the tweet it came from and its lyric window) and
 * the props used.
 */
data class VideoRespBean(
    @SerializedName("media_url") val mediaUrl: String?,
    @SerializedName("cover_url") var coverUrl: String?,
    @SerializedName("width") val width: Int,
    @SerializedName("height") val height: Int,
    @SerializedName("cover_width") val coverWidth: Int?,
    @SerializedName("cover_height") val coverHeight: Int?,
    @SerializedName("duration") val duration: Int?,
    @SerializedName("tag_name") val tagName: String?,
    @SerializedName("bgm") val videoBgmBean: VideoBgmBean?,
    @SerializedName("props") val propsList: List<Props>? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readParcelable<VideoBgmBean>(VideoBgmBean::class.java.classLoader),
        parcel.createTypedArrayList(Props.CREATOR)
    ) {
        isShoot = parcel.readByte() != 0.toByte()
        videoTpl = parcel.readParcelable(GroupTplBean::class.java.classLoader)
    }

    /** The video was shot in the app (the detail page offers full screen only for these). */
    @SerializedName("is_shoot") var isShoot: Boolean = false

    /** The group template the video was made with, if any (the detail page opens its recording screen). */
    @SerializedName("video_tpl") var videoTpl: GroupTplBean? = null

    /** The sound others record over: the video's own file (as a recording's bgm falls back to its media_url). */
    val bgmUrl: String? get() = mediaUrl

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mediaUrl)
        parcel.writeString(coverUrl)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeValue(coverWidth)
        parcel.writeValue(coverHeight)
        parcel.writeValue(duration)
        parcel.writeString(tagName)
        parcel.writeParcelable(videoBgmBean, flags)
        parcel.writeTypedList(propsList)
        parcel.writeByte(if (isShoot) 1 else 0)
        parcel.writeParcelable(videoTpl, flags)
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
        @SerializedName("record_cover") val recordCover: String?,
        @SerializedName("sm_id") val smId: String? = null,
        @SerializedName("tweet") val tweetBean: TweetBean? = null,
        @SerializedName("lyric_show") val lyricShow: Boolean = false,
        @SerializedName("lyric_start") val lyricStart: Long? = null,
        @SerializedName("lyric_end") val lyricEnd: Long? = null
    ) : Parcelable {

        constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readParcelable<TweetBean>(TweetBean::class.java.classLoader), parcel.readByte() != 0.toByte(),
            parcel.readValue(Long::class.java.classLoader) as? Long, parcel.readValue(Long::class.java.classLoader) as? Long)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(songName)
            parcel.writeString(recordCover)
            parcel.writeString(smId)
            parcel.writeParcelable(tweetBean, flags)
            parcel.writeByte(if (lyricShow) 1 else 0)
            parcel.writeValue(lyricStart)
            parcel.writeValue(lyricEnd)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<VideoBgmBean> {
            override fun createFromParcel(parcel: Parcel): VideoBgmBean = VideoBgmBean(parcel)

            override fun newArray(size: Int): Array<VideoBgmBean?> = arrayOfNulls(size)
        }
    }
}
