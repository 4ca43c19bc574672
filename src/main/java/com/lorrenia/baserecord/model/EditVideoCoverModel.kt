/*
 * Pairs a cover time with the edited picture for a video cover, for Gson and for Parcel transfer.
 */
package com.lorrenia.baserecord.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 视频封面编辑详情
 */
class EditVideoCoverModel(
        @SerializedName("time_ms")
        var timeMs: Long = 0,
        @SerializedName("picture_item_info")
         var pictureItemInfo: EditPictureItemInfo? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readParcelable<EditPictureItemInfo?>(EditPictureItemInfo::class.java.classLoader)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(timeMs)
        // The nested picture is written in full, stickers included.
        parcel.writeParcelable(pictureItemInfo, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EditVideoCoverModel> {
        override fun createFromParcel(parcel: Parcel): EditVideoCoverModel {
            return EditVideoCoverModel(parcel)
        }

        override fun newArray(size: Int): Array<EditVideoCoverModel?> {
            return arrayOfNulls(size)
        }
    }
}
