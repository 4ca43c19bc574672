/*
 * Collects the state of one capture session: vocal and BGM audio models, output file paths,
 * duration, cover, output size, recorded segments, description and group. The init block derives
 * the vocal audio path and the origin and composed video paths from filesDir through CaptureInfo
 * helpers. It also starts an empty segment list. Parcelling writes filesDir and businessType first
 * because the parcel constructor passes them to the primary constructor. The remaining fields are
 * then overwritten from the parcel in write order.
 */
package com.quasato.lorrenia.capturefacade.bean

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.baserecord.model.EditVideoCoverModel
import com.lorrenia.framework.utils.extensions.readBoolean
import com.lorrenia.framework.utils.extensions.writeBoolean

class CaptureVideoInfo(var filesDir: String?,
                       @CaptureInfo.BusinessType var businessType: Int) : Parcelable {
    var audioVocal: CaptureAudioModel? = null
    var audioBGM: CaptureAudioModel? = null
    var originVideoOutputFilePath: String? = null
    var composedVideoOutputFilePath: String? = null
    var duration: Long = 0
    var coverInfo: EditVideoCoverModel? = null
    var outputVideoWidth: Int = 0
    var outputVideoHeight: Int = 0
    var sourceVideoPath: String? = null
    var needShowLyric = false
    var segmentList: ArrayList<CaptureSegmentInfo>
    var descInfo: String? = null
    var groupInfo: CaptureGroupModel? = null

    /**
     * Runs for both constructors, before the parcel constructor's body, so unparcelling also calls
     * the CaptureInfo path helpers. Their results are then replaced by the parceled values.
     */
    init {
        audioVocal = CaptureAudioModel(CaptureInfo.createDirAndAudioOutputPath(filesDir, businessType))
        // BGM starts with a null path, unlike the vocal model, which gets a path derived from
        // filesDir and businessType.
        audioBGM = CaptureAudioModel(null)
        segmentList = arrayListOf()
        originVideoOutputFilePath = CaptureInfo.createDirAndOriginVideoOutputPath(filesDir)
        composedVideoOutputFilePath = CaptureInfo.createDirAndComposedVideoOutputPath(filesDir)
    }

    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt()) {
        audioVocal = parcel.readParcelable(CaptureAudioModel::class.java.classLoader)
        audioBGM = parcel.readParcelable(CaptureAudioModel::class.java.classLoader)
        originVideoOutputFilePath = parcel.readString()
        composedVideoOutputFilePath = parcel.readString()
        duration = parcel.readLong()
        coverInfo = parcel.readParcelable(EditVideoCoverModel::class.java.classLoader)
        outputVideoWidth = parcel.readInt()
        outputVideoHeight = parcel.readInt()
        sourceVideoPath = parcel.readString()
        needShowLyric = parcel.readBoolean()
        // readTypedList fills the given list in place, using CaptureSegmentInfo.CREATOR for each
        // element written by writeTypedList.
        segmentList = arrayListOf()
        segmentList.run {
            parcel.readTypedList(this,CaptureSegmentInfo.CREATOR)
        }
        descInfo = parcel.readString()
        groupInfo = parcel.readParcelable(CaptureGroupModel::class.java.classLoader)
    }

    /**
     * This order is the wire format. The first two values must stay first, since the parcel
     * constructor consumes them in its call to the primary constructor. Any new field must take
     * the same position on both sides.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(filesDir)
        parcel.writeInt(businessType)
        parcel.writeParcelable(audioVocal, flags)
        parcel.writeParcelable(audioBGM, flags)
        parcel.writeString(originVideoOutputFilePath)
        parcel.writeString(composedVideoOutputFilePath)
        parcel.writeLong(duration)
        parcel.writeParcelable(coverInfo, flags)
        parcel.writeInt(outputVideoWidth)
        parcel.writeInt(outputVideoHeight)
        parcel.writeString(sourceVideoPath)
        parcel.writeBoolean(needShowLyric)
        // writeTypedList writes a count and then each segment's own fields without class names.
        // That is why the reader must be given CaptureSegmentInfo.CREATOR.
        parcel.writeTypedList(segmentList)
        parcel.writeString(descInfo)
        parcel.writeParcelable(groupInfo, flags)
    }


    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CaptureVideoInfo> {
        override fun createFromParcel(parcel: Parcel): CaptureVideoInfo {
            return CaptureVideoInfo(parcel)
        }

        override fun newArray(size: Int): Array<CaptureVideoInfo?> {
            return arrayOfNulls(size)
        }
    }
}
