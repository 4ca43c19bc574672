/*
 * Holds the photo paths or video path chosen for publishing, plus video size, duration and a draft
 * id, and parcels them in a fixed order. The Parcel constructor reads the list, then the video
 * path, then the four mutable fields, matching the order in writeToParcel.
 */
package com.lorrenia.recorderinterfacelib.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import java.io.File

/**
 * 发布的图片或视频bean
 */
data class PublishMediaBean(val photos: List<String>?, val video: String?) : Parcelable {

    /**
     * These fields sit outside the primary constructor, so data-class equals, hashCode, toString
     * and copy ignore them, and copy resets them to 0.
     */
    var videoDurationInMillis: Long = 0
    var videoWith = 0
    var videoHeight = 0

    var captureDraftId: Long = 0

    // evaluated once, when the bean is created
    val isVideo: Boolean = !TextUtils.isEmpty(video) && File(video).exists()

    /**
     * Unparcelling goes through the primary constructor, so isVideo is checked again against the
     * file system of the receiving process.
     */
    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList(),
        parcel.readString()) {
        videoDurationInMillis = parcel.readLong()
        videoWith = parcel.readInt()
        videoHeight = parcel.readInt()
        captureDraftId = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(photos)
        parcel.writeString(video)
        parcel.writeLong(videoDurationInMillis)
        parcel.writeInt(videoWith)
        parcel.writeInt(videoHeight)
        parcel.writeLong(captureDraftId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PublishMediaBean> {
        override fun createFromParcel(parcel: Parcel): PublishMediaBean {
            return PublishMediaBean(parcel)
        }

        override fun newArray(size: Int): Array<PublishMediaBean?> {
            return arrayOfNulls(size)
        }
    }
}
