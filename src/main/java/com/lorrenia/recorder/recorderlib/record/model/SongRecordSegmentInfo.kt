/*
 * Parcelable holder for one recorded segment: its path, its start and end times in milliseconds,
 * and its filter, face-theme and props ids, each defaulting to zero. writeToParcel and the Parcel
 * constructor must write and read the fields in the same order and types. If they differ, later
 * values shift when the segment is unparcelled.
 */
package com.lorrenia.recorder.recorderlib.record.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class SongRecordSegmentInfo(
    /**视频地址*/
    @JvmField var path: String?,
    /**视频开始时间*/
    @JvmField var startTimeMs: Long,
    /**视频结束时间*/
    @JvmField var endTimeMs: Long,
    /**滤镜ID*/
    @JvmField var filterId: Int = 0,
    /**美妆ID*/
    @JvmField var faceThemeId: Int = 0,
    /**贴图ID*/
    @JvmField var propsId: Long = 0L
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeLong(startTimeMs)
        parcel.writeLong(endTimeMs)
        parcel.writeInt(filterId)
        parcel.writeInt(faceThemeId)
        parcel.writeLong(propsId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<SongRecordSegmentInfo> {

        override fun createFromParcel(parcel: Parcel): SongRecordSegmentInfo {
            return SongRecordSegmentInfo(parcel)
        }

        override fun newArray(size: Int): Array<SongRecordSegmentInfo?> {
            return arrayOfNulls(size)
        }
    }
}
