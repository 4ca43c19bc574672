/*
 * Carries one mentioned user for a recording and moves it between components as a Parcelable.
 * Because it is a data class, equals, hashCode and copy cover all five constructor properties.
 */
package com.lorrenia.baserecord.model

import android.os.Parcel
import android.os.Parcelable

data class AtUserRecordModel(
        //@用户的位置
        var index: Long,
        var id: String?, //用户id
        var stageName: String?, //用户名
        //艺名之前的@关键字
        var lightContent: String? = null,
        var url: String? = null //头像地址
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them: index, id, stageName,
     * lightContent, url. Changing the order on one side only would shift every value that follows.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(index)
        parcel.writeString(id)
        parcel.writeString(stageName)
        parcel.writeString(lightContent)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AtUserRecordModel> {
        override fun createFromParcel(parcel: Parcel): AtUserRecordModel {
            return AtUserRecordModel(parcel)
        }

        override fun newArray(size: Int): Array<AtUserRecordModel?> {
            return arrayOfNulls(size)
        }
    }
}
