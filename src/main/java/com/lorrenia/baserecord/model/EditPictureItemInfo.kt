/*
 * Describes one edited picture: source and result paths come from the constructor, and stickers,
 * filter id, face theme id and props id are set afterwards. The Gson names cover only the two
 * paths. All six values go through a Parcel in one fixed order.
 */
package com.lorrenia.baserecord.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 编辑图片详情
 */
class EditPictureItemInfo(
        @SerializedName("origin_path")
        var originPath: String?,//原文件
        @SerializedName("output_path")
        var outputPath: String?//结果文件
) : Parcelable {

    var stickerList: List<StickerModel> = arrayListOf()

    var filterId: Int = 0
    var faceThemeId: Int = 0
    var propsId: Long = 0

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString()) {
        // A null typed list read from the Parcel becomes an empty list, and toList stores the
        // result as a new list.
        stickerList = (parcel.createTypedArrayList(StickerModel.CREATOR) ?: emptyList()).toList()
        filterId = parcel.readInt()
        faceThemeId = parcel.readInt()
        propsId = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(originPath)
        parcel.writeString(outputPath)
        parcel.writeTypedList(stickerList)
        parcel.writeInt(filterId)
        parcel.writeInt(faceThemeId)
        parcel.writeLong(propsId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EditPictureItemInfo> {
        override fun createFromParcel(parcel: Parcel): EditPictureItemInfo {
            return EditPictureItemInfo(parcel)
        }

        override fun newArray(size: Int): Array<EditPictureItemInfo?> {
            return arrayOfNulls(size)
        }
    }
}
