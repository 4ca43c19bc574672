/*
 * A Parcelable composer attachment that carries a list of video items. VideoListModel writes the
 * list as a typed list and reads it back through VideoItem.CREATOR. Each VideoItem writes its six
 * constructor fields first and then its other fields, and its parcel constructor reads them back
 * in the same order. The write and read orders must stay aligned, because adding, removing or
 * reordering one write without its matching read shifts every later value.
 */
package com.lorrenia.quasato.lofter.composer.video

import android.os.Parcel
import android.os.Parcelable
import com.quasato.lorrenia.capturefacade.bean.CaptureGroupModel
import com.lorrenia.quasato.lofter.composer.base.ComposerAttachment

class VideoListModel() : ComposerAttachment() {

    /**
     * The list is created lazily but never reassigned, so the parcel constructor, the adapter and
     * writeToParcel all work on the same list.
     */
    val videoList: MutableList<VideoItem> by lazy {
        arrayListOf<VideoItem>()
    }

    /**
     * This must mirror writeToParcel: one typed list and nothing else.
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

    /**
     * 4 matches the getType value of the adapter and the view for video elements.
     */
    override fun getType(): Int = 4

    /**
     * The six constructor parameters are the only fields used by equals, hashCode and toString.
     * Width and height default to -1, which VideoElementView replaces with 480 and 270.
     */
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

        /**
         * These body fields are set after construction. They are left out of equality and
         * toString, but they still go into the parcel.
         */
        var captureId: Long? = null
        var albumFilePath: String? = null
        var bgmName: String? = null
        var lyricLocalPath: String? = null
        var bgmSmId: Long? = null
        var uploadDbId: Long? = null
        var bgmStart: Long? = null
        var bgmEnd: Long? = null
        var trimStartTime: Long? = null
        /**
         * Unlike the nullable fields, this defaults to true, so a fresh item shows lyrics unless
         * told otherwise.
         */
        var lyricShow: Boolean = true
        var stickers: List<String>? = null
        var propsIds: MutableList<Int>? = null
        var groupInfo: CaptureGroupModel? = null

        /**
         * writeValue writes a type tag before each nullable Long, so null survives the round trip.
         * writeString also accepts null.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(videoPath)
            parcel.writeLong(videoDurationInMillis)
            parcel.writeInt(videoWidth)
            parcel.writeInt(videoHeight)
            parcel.writeString(videoSource)
            parcel.writeString(coverPath)
            parcel.writeValue(captureId)
            parcel.writeString(albumFilePath)
            parcel.writeString(bgmName)
            parcel.writeString(lyricLocalPath)
            parcel.writeValue(bgmSmId)
            parcel.writeValue(uploadDbId)
            parcel.writeValue(bgmStart)
            parcel.writeValue(bgmEnd)
            parcel.writeValue(trimStartTime)
            // lyricShow is stored as a single byte, 1 or 0.
            parcel.writeByte(if (lyricShow) 1 else 0)
            // A null sticker list is written as null, and createStringArrayList returns null for
            // it.
            parcel.writeStringList(stickers)
            parcel.writeList(propsIds)
            parcel.writeValue(groupInfo)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR gives VideoItem the static CREATOR field that Android looks
         * up when unparceling.
         */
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
         * bgmName, stickers or other body fields count as equal, and hashCode follows the same rule.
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
            // Tracing the defaults gives 0 for videoPath, then 0 for the duration, then -1 for the
            // width and -32 for the height. Multiplying by 31 gives -992 for videoSource and
            // -30752 for coverPath, so a default VideoItem() hashes to -30752.
            var result = videoPath?.hashCode() ?: 0
            result = 31 * result + videoDurationInMillis.hashCode()
            result = 31 * result + videoWidth
            result = 31 * result + videoHeight
            result = 31 * result + (videoSource?.hashCode() ?: 0)
            result = 31 * result + (coverPath?.hashCode() ?: 0)
            return result
        }

        /**
         * Like equals, this covers only the constructor fields.
         */
        override fun toString(): String {
            return "Item(videoPath=" + videoPath + ", videoDurationInMillis=" + videoDurationInMillis +
                    ", videoWidth=" + videoWidth + ", videoHeight=" + videoHeight +
                    ", videoSource=" + videoSource + ", coverPath=" + coverPath + ")"
        }

    /**
     * The constructor fields are read first, in the order writeToParcel wrote them. The body then
     * reads the rest in the same order.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()) {
            // The safe cast leaves the field null when the written value was null.
            captureId = parcel.readValue(Long::class.java.classLoader) as? Long
            albumFilePath = parcel.readString()
            bgmName = parcel.readString()
            lyricLocalPath = parcel.readString()
            bgmSmId = parcel.readValue(Int::class.java.classLoader) as? Long
            uploadDbId = parcel.readValue(Int::class.java.classLoader) as? Long
            bgmStart = parcel.readValue(Int::class.java.classLoader) as? Long
            bgmEnd = parcel.readValue(Int::class.java.classLoader) as? Long
            trimStartTime = parcel.readValue(Int::class.java.classLoader) as? Long
            // Any nonzero byte reads as true, which matches the 1 or 0 written.
            lyricShow = parcel.readByte() != 0.toByte()
            stickers = parcel.createStringArrayList()
            // This yields null when propsIds was written as null.
            propsIds = parcel.readArrayList(Int::class.java.classLoader) as MutableList<Int>?
            groupInfo = parcel.readValue(CaptureGroupModel::class.java.classLoader) as CaptureGroupModel?
        }
    }

    /**
     * This static CREATOR lets a VideoListModel be rebuilt from a parcel, which reads its items
     * through VideoItem.CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<VideoListModel> {
        override fun createFromParcel(parcel: Parcel): VideoListModel {
            return VideoListModel(parcel)
        }

        override fun newArray(size: Int): Array<VideoListModel?> {
            return arrayOfNulls(size)
        }
    }
}
