/*
 * Holds the camera and encoding settings of a video recording, serializable through Gson and
 * Parcel. These cover the output path, rotation, camera resolution, filter, beauty and sticker
 * settings, encoded frame size, crop ratio and bit rate. As in the audio model, only filesDir is a
 * constructor argument, and originVideoOutputPath is derived from it by a SongRecordInfo helper
 * when the object is built. writeToParcel writes filesDir first, then the other fields in the
 * order the Parcel constructor reads them back.
 */
package com.lorrenia.recorderinterfacelib.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.video.model.RecordFilterBean

/**
 * 音视频录制相关配置（包括美颜、滤镜、贴图）
 */
class SongRecordVideoModel(
        @SerializedName("filesDir")
        var filesDir: String?) : Parcelable {

    @SerializedName("originVideoOutputPath")
    var originVideoOutputPath: String? = SongRecordInfo.createDirAndOriginVideoOutputPath(
            filesDir)//原始视频输出路径
    @SerializedName("videoRotate")
    var videoRotate: Int = 0//视频旋转角度
    @SerializedName("cameraResolution")
    var cameraResolution: String? = null//相机拍摄分辨率
    @SerializedName("filter")
    var filter: RecordFilterBean? = null//滤镜
    @SerializedName("beauty")
    var beauty: RecordFilterBean? = null//美颜
    @SerializedName("props")
    var props: RecordFilterBean? = null//贴纸
    //编码合成画面的宽高
    @SerializedName("encodeOutputWidth")
    var encodeOutputWidth: Int = 480
    /**
     * Defaults give a 480 by 854 frame, taller than it is wide.
     */
    @SerializedName("encodeOutputHeight")
    var encodeOutputHeight: Int = 854
    //裁切修剪比例
    @SerializedName("ratio")
    var ratio: Int = 0
    /**
     * The default is 1024 * 1024 = 1,048,576.
     */
    @SerializedName("bitRate")
    var bitRate: Int = 1024 * 1024 //比特率

    /**
     * filesDir is read first and passed to the primary constructor, so the default output path is
     * computed from it before the body replaces it with the stored originVideoOutputPath.
     */
    constructor(parcel: Parcel) : this(parcel.readString()) {
        originVideoOutputPath = parcel.readString()
        videoRotate = parcel.readInt()
        cameraResolution = parcel.readString()
        filter = parcel.readParcelable(RecordFilterBean::class.java.classLoader)
        beauty = parcel.readParcelable(RecordFilterBean::class.java.classLoader)
        props = parcel.readParcelable(RecordFilterBean::class.java.classLoader)
        encodeOutputWidth = parcel.readInt()
        encodeOutputHeight = parcel.readInt()
        ratio = parcel.readInt()
        bitRate = parcel.readInt()
    }

    /**
     * Changing this order or adding a field needs the same change in the Parcel constructor, or
     * later reads pick up the wrong values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(filesDir)
        parcel.writeString(originVideoOutputPath)
        parcel.writeInt(videoRotate)
        parcel.writeString(cameraResolution)
        parcel.writeParcelable(filter, flags)
        parcel.writeParcelable(beauty, flags)
        parcel.writeParcelable(props, flags)
        parcel.writeInt(encodeOutputWidth)
        parcel.writeInt(encodeOutputHeight)
        parcel.writeInt(ratio)
        parcel.writeInt(bitRate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SongRecordVideoModel> {
        override fun createFromParcel(parcel: Parcel): SongRecordVideoModel {
            return SongRecordVideoModel(parcel)
        }

        override fun newArray(size: Int): Array<SongRecordVideoModel?> {
            return arrayOfNulls(size)
        }
    }
}
