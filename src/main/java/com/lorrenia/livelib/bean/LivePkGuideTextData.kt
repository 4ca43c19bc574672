/*
 * Carries two optional string lists, tips and strategies, filled from JSON by Gson and passed
 * between Android components as a Parcelable. The parcel constructor must read fields in the same
 * order that writeToParcel writes them.
 */
package com.lorrenia.livelib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class LivePkGuideTextData() : Parcelable {

    @JvmField
    @SerializedName("tips")
    var tips: List<String>? = null

    @JvmField
    @SerializedName("strategies")
    var strategies: List<String>? = null

    constructor(parcel: Parcel) : this() {
        // Tips are read first and strategies second, matching writeToParcel; if one side's order
        // changed, each list would land in the other field.
        tips = parcel.createStringArrayList()
        strategies = parcel.createStringArrayList()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(tips)
        parcel.writeStringList(strategies)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LivePkGuideTextData> {
        override fun createFromParcel(parcel: Parcel): LivePkGuideTextData {
            return LivePkGuideTextData(parcel)
        }

        override fun newArray(size: Int): Array<LivePkGuideTextData?> {
            return arrayOfNulls(size)
        }
    }
}
