/*
 * Response wrapper whose JSON "data" object becomes a LivePkGuideTextData, and which is parcelled
 * by writing that object alone.
 */
package com.lorrenia.livelib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.live.model.response.BaseResponse

class LivePkGuideTextBean : BaseResponse, Parcelable {
    @JvmField
    @SerializedName("data")
    var data: LivePkGuideTextData? = null

    constructor() : super()

    /**
     * Runs the no-arg constructor first, then reads the single parcelable written by
     * writeToParcel. The LivePkGuideTextData class loader lets its creator be found, and a null
     * that was written reads back as null.
     */
    constructor(source: Parcel) : this() {
        data = source.readParcelable(LivePkGuideTextData::class.java.classLoader)
    }


    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The flags are passed through to the nested object's own writeToParcel.
        dest.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LivePkGuideTextBean> {
        override fun createFromParcel(source: Parcel): LivePkGuideTextBean {
            return LivePkGuideTextBean(source)
        }

        override fun newArray(size: Int): Array<LivePkGuideTextBean?> {
            return arrayOfNulls(size)
        }
    }

}
