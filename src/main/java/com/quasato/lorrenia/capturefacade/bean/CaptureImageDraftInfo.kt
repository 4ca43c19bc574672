/*
 * Holds the image path, album image path and optional draft id given to the capture module, and
 * flattens them into a Parcel in a fixed order that the Parcel constructor reads back.
 */
package com.quasato.lorrenia.capturefacade.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 提供给拍摄模块的草稿信息
 */
data class CaptureImageDraftInfo(
    var imagePath: String?,
    val albumImagePath: String?,
    var captureDraftId: Long?,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as? Long
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imagePath)
        parcel.writeString(albumImagePath)
        parcel.writeValue(captureDraftId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CaptureImageDraftInfo> {
        override fun createFromParcel(parcel: Parcel): CaptureImageDraftInfo {
            return CaptureImageDraftInfo(parcel)
        }

        override fun newArray(size: Int): Array<CaptureImageDraftInfo?> {
            return arrayOfNulls(size)
        }
    }

}
