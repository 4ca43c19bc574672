/*
 * Extends LiveRoomExpBean with an increment count, so the parcel layout is the base's two ints
 * followed by incrExp.
 */
package com.lorrenia.livelib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class LiveRoomIncrExpBean : LiveRoomExpBean {
    @JvmField
    @SerializedName("incr_exp")
    var incrExp = 0

    constructor() : super()

    /**
     * super(parcel) consumes the two base ints first, so incrExp is read third, matching
     * writeToParcel.
     */
    constructor(parcel: Parcel) : super(parcel) {
        incrExp = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeInt(incrExp)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Declared here so that Parcel rebuilds this subclass rather than a plain LiveRoomExpBean.
     */
    companion object CREATOR : Parcelable.Creator<LiveRoomIncrExpBean> {
        override fun createFromParcel(parcel: Parcel): LiveRoomIncrExpBean {
            return LiveRoomIncrExpBean(parcel)
        }

        override fun newArray(size: Int): Array<LiveRoomIncrExpBean?> {
            return arrayOfNulls(size)
        }
    }
}
