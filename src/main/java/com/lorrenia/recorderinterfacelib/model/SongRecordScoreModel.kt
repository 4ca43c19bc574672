/*
 * Carries a recording's scoring result as a Parcelable object with Gson field names. It holds
 * whether scoring applies, the score and grade, sung and total sentence counts, track data and the
 * maximum score. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them. sentenceScore is not part of the parcel form, so an object rebuilt from a parcel has it at
 * its default of null.
 */
package com.lorrenia.recorderinterfacelib.model

import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.audio.SMNoteInfo

/**
 * 录音计分信息
 */
class SongRecordScoreModel() : Parcelable{
    @SerializedName("sentenceScore")
    var sentenceScore: SparseArray<Int>? = null//记录各个小节分数
    @SerializedName("isNeedScore")
    var isNeedScore: Boolean = false//是否计分
    @SerializedName("score")
    var score: Int = 0//录音分数
    @SerializedName("grade")
    var grade: Int = 0//录音等级
    @SerializedName("userSentences")
    var userSentences: Int = 0//用户演唱句数
    /**
     * Defaults to 1, unlike the other counts, which start at 0.
     */
    @SerializedName("lyricSentences")
    var lyricSentences: Int = 1//歌词总句数
    @SerializedName("noteInfo")
    var noteInfo: SMNoteInfo? = null//轨迹数据
    @SerializedName("maxScore")
    var maxScore: Int = 0//最高分

    /**
     * Starts from the no-argument constructor's defaults, then overwrites every field except
     * sentenceScore, in write order.
     */
    constructor(parcel: Parcel) : this() {
        isNeedScore = parcel.readByte() != 0.toByte()
        score = parcel.readInt()
        grade = parcel.readInt()
        userSentences = parcel.readInt()
        lyricSentences = parcel.readInt()
        noteInfo = parcel.readParcelable(SMNoteInfo::class.java.classLoader)
        maxScore = parcel.readInt()
    }

    /**
     * The byte for isNeedScore is 1 or 0, and the read side treats any nonzero byte as true.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isNeedScore) 1 else 0)
        parcel.writeInt(score)
        parcel.writeInt(grade)
        parcel.writeInt(userSentences)
        parcel.writeInt(lyricSentences)
        parcel.writeParcelable(noteInfo, flags)
        parcel.writeInt(maxScore)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SongRecordScoreModel> {
        override fun createFromParcel(parcel: Parcel): SongRecordScoreModel {
            return SongRecordScoreModel(parcel)
        }

        override fun newArray(size: Int): Array<SongRecordScoreModel?> {
            return arrayOfNulls(size)
        }
    }
}
