/*
 * Carries total and today experience counts that Gson parses and a Parcel can carry. The class is
 * open so that LiveRoomIncrExpBean can append its own field after these two.
 */
package com.lorrenia.livelib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class LiveRoomExpBean() : Parcelable {

    @JvmField
    @SerializedName("total_exp")
    var totalExp = 0

    @JvmField
    @SerializedName("today_exp")
    var todayExp = 0

    /**
     * Reads totalExp and then todayExp, the order writeToParcel uses, and subclasses read their
     * own fields only after this.
     */
    constructor(parcel: Parcel) : this() {
        totalExp = parcel.readInt()
        todayExp = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(totalExp)
        parcel.writeInt(todayExp)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveRoomExpBean> {
        override fun createFromParcel(parcel: Parcel): LiveRoomExpBean {
            return LiveRoomExpBean(parcel)
        }

        override fun newArray(size: Int): Array<LiveRoomExpBean?> {
            return arrayOfNulls(size)
        }
    }
}
