/*
 * Carries a prop's id, type, count and two URLs, filled from a SeatProtos.UserInfo2 through
 * parseProto or from a Parcel. The companion object itself serves as the Parcelable creator. The
 * parcel layout is a long, two ints and two strings, and the write order and read order must
 * match.
 */
package com.lorrenia.live.model

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.framework.smgateway.chat.SeatProtos

/**
 * 接口返回来的道具信息
 */
class PropInfo() : Parcelable {
    /**
     * Naming the companion CREATOR makes Kotlin emit a static CREATOR field on PropInfo, which the
     * Parcelable lookup requires.
     */
    companion object CREATOR : Parcelable.Creator<PropInfo> {
        override fun createFromParcel(parcel: Parcel): PropInfo {
            return PropInfo(parcel)
        }

        override fun newArray(size: Int): Array<PropInfo?> {
            return arrayOfNulls(size)
        }
    }

    var id = -1L
    var type = -1
    var count = -1
    var iconUrl:String? = null
    var svgaUrl:String? = null

    /**
     * readString can return null, which matches the nullable URL fields written with writeString.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        type = parcel.readInt()
        count = parcel.readInt()
        iconUrl = parcel.readString()
        svgaUrl = parcel.readString()
    }

    /**
     * Maps userId to id, level to type, role to count, name to iconUrl and avatarUrl to svgaUrl,
     * then returns this.
     */
    fun parseProto(propInfo: SeatProtos.UserInfo2) = apply {
        id = propInfo.userId
        type = propInfo.level
        count = propInfo.role
        iconUrl = propInfo.name
        svgaUrl = propInfo.avatarUrl
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeInt(type)
        parcel.writeInt(count)
        parcel.writeString(iconUrl)
        parcel.writeString(svgaUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "PropInfo(id=$id, type=$type, count=$count, iconUrl=$iconUrl, svgaUrl=$svgaUrl)"
    }

}
