/*
 * Holds the mixing and effect settings of one song recording as an object that Gson and Android's
 * Parcel can both serialize. It carries accompaniment, guide and vocal track models, the final
 * output path, the effect, latency values, switch states, the microphone, key changes, singing
 * statistics and loudness. The primary constructor takes only filesDir, and the vocal track path
 * and composed output path are derived from it through SongRecordInfo helpers; every other field
 * starts at a default. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order with the same types, and CREATOR links the two for Parcelable.
 */
package com.lorrenia.recorderinterfacelib.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.quasato.app.model.LoudnessParams
import com.lorrenia.recorderinterfacelib.bean.MicrophoneItemModel
import com.lorrenia.quasato.audio.SMKeyChange

/**
 * 混音参数 | 音效参数
 */
class SongRecordMixAudioInfo(
        @SerializedName("filesDir")
        var filesDir: String?) : Parcelable {

    @SerializedName("audioBGM")
    var audioBGM: SongRecordAudioModel? = SongRecordAudioModel() //伴奏音轨
    @SerializedName("audioGuide")
    var audioGuide: SongRecordAudioModel? = SongRecordAudioModel() //导唱音轨
    @SerializedName("audioVocal")
    var audioVocal: SongRecordAudioModel? = SongRecordAudioModel(
            SongRecordInfo.createDirAndAudioOutputPath(filesDir)) //人声音轨
    @SerializedName("composeAudioFileOutputPath")
    var composeAudioFileOutputPath: String? = SongRecordInfo.createDirAndComposedAudioOutputPath(
            filesDir)//最终音轨
    @SerializedName("effect")
    var effect: AudioEffectModel? = null //音效参数
    @SerializedName("adjustLatency")
    var adjustLatency: Int = 0 //额外延迟
    @SerializedName("hardwareLatency")
    var hardwareLatency: Int = 0 //硬件延迟
    @SerializedName("isPlugHeadphone")
    var isPlugHeadphone: Boolean = false //是否插入耳机
    @SerializedName("isEarBackEnable")
    var isEarBackEnable: Boolean = false //是否开启耳返
    @SerializedName("isNoiseReductionEnable")
    var isNoiseReductionEnable: Boolean = false //是否开启降噪
    @SerializedName("isDistortionToolEnable")
    var isDistortionToolEnable: Boolean = false //是否开启失真工具
    @SerializedName("isHasVoiceFirstFewSentences")
    var isHasVoiceFirstFewSentences: Boolean = false //是否有人唱了前几句
    @SerializedName("currentSelectMicrophone")
    var currentSelectMicrophone: MicrophoneItemModel? = null//当前选中的麦克风数据
    @SerializedName("keyChanges")
    var keyChanges: List<SMKeyChange>? = null//变调信息
    @SerializedName("notSingRate")
    var notSingRate: Float = 0f//没有唱的比率
    @SerializedName("userVoiceFirstTime")
    var userVoiceFirstTime: Int = 0//用户唱的第一句时间
    @SerializedName("userVoiceLastTime")
    var userVoiceLastTime: Int = 0//用户唱的最后一句时间
    @SerializedName("audioAdaptationType")
    var audioAdaptationType: Int = 0 // 音频自动适配类型
    @SerializedName("audioLoudnessParams")
    var audioLoudnessParams: LoudnessParams? = null // 歌曲的响度参数

    /**
     * Delegating to this(parcel.readString()) reads filesDir first, so the property initializers,
     * including both SongRecordInfo path calls, run before the body replaces each field with its
     * stored value. Adding a field means reading it here at the same position where writeToParcel
     * writes it.
     */
    constructor(parcel: Parcel) : this(parcel.readString()) {
        // A null model is written by writeParcelable as a null class name, and readParcelable then
        // returns null, so nullable model fields come back null.
        audioBGM = parcel.readParcelable(SongRecordAudioModel::class.java.classLoader)
        audioGuide = parcel.readParcelable(SongRecordAudioModel::class.java.classLoader)
        audioVocal = parcel.readParcelable(SongRecordAudioModel::class.java.classLoader)
        composeAudioFileOutputPath = parcel.readString()
        effect = parcel.readParcelable(AudioEffectModel::class.java.classLoader)
        adjustLatency = parcel.readInt()
        hardwareLatency = parcel.readInt()
        // Booleans travel as one byte, written as 1 or 0; any nonzero byte reads back as true.
        isPlugHeadphone = parcel.readByte() != 0.toByte()
        isEarBackEnable = parcel.readByte() != 0.toByte()
        isNoiseReductionEnable = parcel.readByte() != 0.toByte()
        isDistortionToolEnable = parcel.readByte() != 0.toByte()
        isHasVoiceFirstFewSentences = parcel.readByte() != 0.toByte()
        currentSelectMicrophone = parcel.readParcelable(MicrophoneItemModel::class.java.classLoader)
        // writeTypedList writes -1 for a null list, and createTypedArrayList turns that back into
        // null, so a null keyChanges stays null and an empty list stays empty.
        keyChanges = parcel.createTypedArrayList(SMKeyChange.CREATOR)
        notSingRate = parcel.readFloat()
        userVoiceFirstTime = parcel.readInt()
        userVoiceLastTime = parcel.readInt()
        audioAdaptationType = parcel.readInt()
        audioLoudnessParams = parcel.readParcelable(LoudnessParams::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(filesDir)
        parcel.writeParcelable(audioBGM, flags)
        parcel.writeParcelable(audioGuide, flags)
        parcel.writeParcelable(audioVocal, flags)
        parcel.writeString(composeAudioFileOutputPath)
        parcel.writeParcelable(effect, flags)
        parcel.writeInt(adjustLatency)
        parcel.writeInt(hardwareLatency)
        parcel.writeByte(if (isPlugHeadphone) 1 else 0)
        parcel.writeByte(if (isEarBackEnable) 1 else 0)
        parcel.writeByte(if (isNoiseReductionEnable) 1 else 0)
        parcel.writeByte(if (isDistortionToolEnable) 1 else 0)
        parcel.writeByte(if (isHasVoiceFirstFewSentences) 1 else 0)
        parcel.writeParcelable(currentSelectMicrophone, flags)
        parcel.writeTypedList(keyChanges)
        parcel.writeFloat(notSingRate)
        parcel.writeInt(userVoiceFirstTime)
        parcel.writeInt(userVoiceLastTime)
        parcel.writeInt(audioAdaptationType)
        parcel.writeParcelable(audioLoudnessParams, flags)
    }

    /**
     * Returns 0 because no field is flagged as holding a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SongRecordMixAudioInfo> {
        override fun createFromParcel(parcel: Parcel): SongRecordMixAudioInfo {
            return SongRecordMixAudioInfo(parcel)
        }

        override fun newArray(size: Int): Array<SongRecordMixAudioInfo?> {
            return arrayOfNulls(size)
        }
    }
}
