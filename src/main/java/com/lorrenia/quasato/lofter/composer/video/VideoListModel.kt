package com.lorrenia.quasato.lofter.composer.video

import android.os.Parcel
import android.os.Parcelable
import com.quasato.lorrenia.capturefacade.bean.CaptureGroupModel
import com.lorrenia.quasato.lofter.composer.base.ComposerAttachment

/**
 * Only videoList is parcelled. The value 4 from type must match the presenter and view types.
 */
class VideoListModel() : ComposerAttachment() {

    val videoList: MutableList<VideoItem> by lazy {
        arrayListOf<VideoItem>()
    }

    /**
     * readTypedList fills the lazy list, so it is created before anything else can read it.
     */
    constructor(parcel: Parcel) : this() {
        parcel.readTypedList(videoList, VideoItem.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(videoList)
    }

    override fun describeContents(): Int {
        return 0
    }

    override val type: Int
        get() = 4

    class VideoItem(
            /**
             * 视频文件地址
             */
            @JvmField var videoPath: String? = null,
            /**
             * 视频长度 ms
             */
            @JvmField var videoDurationInMillis: Long = 0,
            /**
             * 视频宽，px单位
             */
            @JvmField var videoWidth: Int = -1,
            /**
             * 视频高，px单位
             */
            @JvmField var videoHeight: Int = -1,
            /**
             * 视频来源
             */
            @JvmField var videoSource: String? = null,

            /**
             * 视频封面地址
             * 不一定有
             */
            @JvmField var coverPath: String? = null) : Parcelable {

        var captureId: Long? = null
        var previewUrl: String? = null
        var bgmName: String? = null
        var title: String? = null
        var createTime: Long? = null
        var updateTime: Long? = null
        var startTime: Long? = null
        var sortOrder: Long? = null
        var addedTime: Long? = null
        var enabled: Boolean = true
        var tags: List<String>? = null
        var indexes: MutableList<Int>? = null
        var captureGroup: CaptureGroupModel? = null

        /**
         * The write order must match the VideoItem(parcel) constructor field for field. A new
         * field needs the same position in both.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(videoPath)
            parcel.writeLong(videoDurationInMillis)
            parcel.writeInt(videoWidth)
            parcel.writeInt(videoHeight)
            parcel.writeString(videoSource)
            parcel.writeString(coverPath)
            // writeValue is used for the nullable Longs so that a null value survives the round
            // trip.
            parcel.writeValue(captureId)
            parcel.writeString(previewUrl)
            parcel.writeString(bgmName)
            parcel.writeString(title)
            parcel.writeValue(createTime)
            parcel.writeValue(updateTime)
            parcel.writeValue(startTime)
            parcel.writeValue(sortOrder)
            parcel.writeValue(addedTime)
            // enabled is stored as a single byte, 1 or 0.
            parcel.writeByte(if (enabled) 1 else 0)
            parcel.writeStringList(tags)
            parcel.writeList(indexes)
            parcel.writeValue(captureGroup)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<VideoItem> {
            override fun createFromParcel(parcel: Parcel): VideoItem {
                return VideoItem(parcel)
            }

            override fun newArray(size: Int): Array<VideoItem?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Only the six constructor fields are compared. Items that differ only in captureId,
         * bgmName, tags or other body fields count as equal, and hashCode follows the same rule.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VideoItem) return false

            if (videoPath != other.videoPath) return false
            if (videoDurationInMillis != other.videoDurationInMillis) return false
            if (videoWidth != other.videoWidth) return false
            if (videoHeight != other.videoHeight) return false
            if (videoSource != other.videoSource) return false
            if (coverPath != other.coverPath) return false

            return true
        }

        override fun hashCode(): Int {
            var result = videoPath?.hashCode() ?: 0
            result = 31 * result + videoDurationInMillis.hashCode()
            result = 31 * result + videoWidth
            result = 31 * result + videoHeight
            result = 31 * result + (videoSource?.hashCode() ?: 0)
            result = 31 * result + (coverPath?.hashCode() ?: 0)
            return result
        }

        /**
         * Lists only the six constructor fields.
         */
        override fun toString(): String {
            return "Item(videoPath=" + videoPath + ", videoDurationInMillis=" + videoDurationInMillis +
                    ", videoWidth=" + videoWidth + ", videoHeight=" + videoHeight +
                    ", videoSource=" + videoSource + ", coverPath=" + coverPath + ")"
        }

    /**
     * Reads the six constructor fields first, in the order writeToParcel wrote them, then the body
     * fields below in that same order.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()) {
            captureId = parcel.readValue(Long::class.java.classLoader) as? Long
            previewUrl = parcel.readString()
            bgmName = parcel.readString()
            title = parcel.readString()
            // as? yields null when the stored value was null or is not a Long.
            createTime = parcel.readValue(Int::class.java.classLoader) as? Long
            updateTime = parcel.readValue(Int::class.java.classLoader) as? Long
            startTime = parcel.readValue(Int::class.java.classLoader) as? Long
            sortOrder = parcel.readValue(Int::class.java.classLoader) as? Long
            addedTime = parcel.readValue(Int::class.java.classLoader) as? Long
            enabled = parcel.readByte() != 0.toByte()
            tags = parcel.createStringArrayList()
            // Unchecked cast; the element type is not verified while reading.
            indexes = parcel.readArrayList(Int::class.java.classLoader) as MutableList<Int>?
            captureGroup = parcel.readValue(CaptureGroupModel::class.java.classLoader) as CaptureGroupModel?
        }
    }

    companion object CREATOR : Parcelable.Creator<VideoListModel> {
        override fun createFromParcel(parcel: Parcel): VideoListModel {
            return VideoListModel(parcel)
        }

        override fun newArray(size: Int): Array<VideoListModel?> {
            return arrayOfNulls(size)
        }
    }
}
