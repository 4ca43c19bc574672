/*
 * Records one voice-correction pass at a given level: where the take lives, the notes before and
 * after correction, the corrected wav path, the sentences left unrepaired, timing and a repaired
 * count. It is Parcelable and is written field by field in a fixed order, which the Parcel
 * constructor reads back in the same order. It can also be copied through Object.clone.
 */
package com.lorrenia.recorder.recorderlib.bean

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.audio.SMMidiNote
import java.io.File

class CorrectVoiceModel : Parcelable, Cloneable {

    val level: Int
    /**
     * 录音目录
     */
    val recordDir: String?

    /**
     * 修正成功失败
     */
    var isSuccess: Boolean = false
    /**
     * 修正前音符列表
     */
    var srcMidiList: ArrayList<SMMidiNote>? = null

    /**
     * 修正后音符列表
     */
    var outMidiList: ArrayList<SMMidiNote>? = null

    /**
     * 修正后音频输出路径
     */
    var correctAudioOutputPath: String

    /**
     * 未修正句子列表
     */
    var unRepairSentenceIndexList: List<Int>? = null

    /**
     * 修正开始时间
     */
    var startCorrectTime: Long = 0

    /**
     * 修正结束时间
     */
    var endCorrectTime: Long = 0

    /**
     * 修正句数
     */
    var repairSentenceCount: Int = 0

    constructor(level: Int, recordDir: String?) {
        this.level = level
        this.recordDir = recordDir
        // The path comes from recordDir and level: level 2 in directory D gives
        // D/audio_correct_voice_as_2.wav. With a null recordDir, the file name is resolved against
        // the working directory.
        this.correctAudioOutputPath = generateCorrectAudioOutputPath()
    }

    constructor(parcel: Parcel) {
        level = parcel.readInt()
        recordDir = parcel.readString()
        isSuccess = parcel.readByte() != 0.toByte()
        // A null list written to the parcel reads back as null, and the as? cast keeps it null
        // instead of throwing.
        srcMidiList = parcel.readArrayList(SMMidiNote::class.java.classLoader) as? ArrayList<SMMidiNote>
        outMidiList = parcel.readArrayList(SMMidiNote::class.java.classLoader) as? ArrayList<SMMidiNote>
        // A missing path is regenerated from the level and recordDir read just above, which is why
        // those two fields are read first.
        correctAudioOutputPath = parcel.readString() ?: generateCorrectAudioOutputPath()
        unRepairSentenceIndexList = parcel.readArrayList(Int::class.java.classLoader) as? List<Int>
        startCorrectTime = parcel.readLong()
        endCorrectTime = parcel.readLong()
        repairSentenceCount = parcel.readInt()

    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        // Object.clone is shallow, so the clone shares the same note and sentence lists with the
        // original.
        return super.clone()
    }

    /**
     * 根据等级生成修正输出路径
     */
    private fun generateCorrectAudioOutputPath(): String {
        val path = File(recordDir, "audio_correct_voice_as_$level.wav").absolutePath
        return path
    }

    /**
     * The write order must match the Parcel constructor field for field. A field added to one but
     * not the other misaligns every read that comes after it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(level)
        parcel.writeString(recordDir)
        parcel.writeByte(if (isSuccess) 1 else 0)
        parcel.writeList(srcMidiList)
        parcel.writeList(outMidiList)
        parcel.writeString(correctAudioOutputPath)
        parcel.writeList(unRepairSentenceIndexList)
        parcel.writeLong(startCorrectTime)
        parcel.writeLong(endCorrectTime)
        parcel.writeInt(repairSentenceCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CorrectVoiceModel> {
        override fun createFromParcel(parcel: Parcel): CorrectVoiceModel {
            return CorrectVoiceModel(parcel)
        }

        override fun newArray(size: Int): Array<CorrectVoiceModel?> {
            return arrayOfNulls(size)
        }
    }

}
