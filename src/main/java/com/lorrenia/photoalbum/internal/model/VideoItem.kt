package com.lorrenia.photoalbum.internal.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A video to preview: its file path and length in milliseconds.
 */
class VideoItem(val path: String?, val duration: Long = 0) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readLong())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeLong(duration)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<VideoItem> {
        override fun createFromParcel(parcel: Parcel) = VideoItem(parcel)
        override fun newArray(size: Int): Array<VideoItem?> = arrayOfNulls(size)
    }
}
