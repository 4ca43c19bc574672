/*
 * Carries lyric data and the lyric start time for a recording; Gson sees all three fields, but the
 * Parcel form holds only startTime and lyricPath, in that order.
 */
package com.lorrenia.recorderinterfacelib.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.recorder.performance.LyricInfo

class SongRecordLyricInfo() : Parcelable {

    @SerializedName("info")
    var info: LyricInfo? = null //歌词信息

    @SerializedName("startTime")
    var startTime: Long = 0L //当前歌词开始唱的时间

    @SerializedName("lyricPath")
    var lyricPath : String? = null

    /**
     * info is not read from the Parcel, so a rebuilt instance has info null until it is assigned
     * again.
     */
    constructor(parcel: Parcel) : this() {
        startTime = parcel.readLong()
        lyricPath = parcel.readString()
    }

    /**
     * Must write in the same order the Parcel constructor reads.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(startTime)
        parcel.writeString(lyricPath)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SongRecordLyricInfo> {
        override fun createFromParcel(parcel: Parcel): SongRecordLyricInfo {
            return SongRecordLyricInfo(parcel)
        }

        override fun newArray(size: Int): Array<SongRecordLyricInfo?> {
            return arrayOfNulls(size)
        }
    }
}
