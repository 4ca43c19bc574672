/*
 * Holds a set of pictures being edited, the directory they are saved to and the current position,
 * and passes all three through a Parcel.
 */
package com.lorrenia.baserecord.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 图片编辑信息
 */
data class EditPictureInfo(
        //文件保存目录
        var dir: String?
) : Parcelable {

    /**
     * Declared in the body, so currentIndex and pictureList are left out of the data class equals,
     * hashCode, copy and toString.
     */
    var currentIndex: Int = 0

    var pictureList = arrayListOf<EditPictureItemInfo>()

    constructor(parcel: Parcel) : this(parcel.readString()) {
        // readTypedList fills the list made by the initializer; the read order dir, pictures,
        // currentIndex must match writeToParcel.
        parcel.readTypedList(pictureList,EditPictureItemInfo.CREATOR)
        currentIndex = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dir)
        parcel.writeTypedList(pictureList)
        parcel.writeInt(currentIndex)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EditPictureInfo> {
        override fun createFromParcel(parcel: Parcel): EditPictureInfo {
            return EditPictureInfo(parcel)
        }

        override fun newArray(size: Int): Array<EditPictureInfo?> {
            return arrayOfNulls(size)
        }
    }
}
