/*
 * Response wrapper holding anchor data, an error message and an error code, and parcelable through
 * CREATOR. Gson fills all three fields, but a parcel carries only dmError and then errorMsg, so an
 * instance rebuilt from a parcel has null data.
 */
package com.lorrenia.livelib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.live.model.LiveUserModel

class LiveAnchorInfoBean() : Parcelable {
    @JvmField
    @SerializedName("data")
    var data: AnchorInfo? = null

    @JvmField
    @SerializedName("error_msg")
    var errorMsg: String? = ""

    @JvmField
    @SerializedName("dm_error")
    var dmError = 0

    /**
     * Reads in the same order that writeToParcel writes, so changing one side alone misaligns the
     * other.
     */
    constructor(parcel: Parcel) : this() {
        dmError = parcel.readInt()
        errorMsg = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(dmError)
        parcel.writeString(errorMsg)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Inner class, so each instance is bound to an outer LiveAnchorInfoBean.
     */
    inner class AnchorInfo {
        @JvmField
        @SerializedName("user")
        var anchorInfo: LiveUserModel? = null
    }

    companion object CREATOR : Parcelable.Creator<LiveAnchorInfoBean> {
        override fun createFromParcel(parcel: Parcel): LiveAnchorInfoBean {
            return LiveAnchorInfoBean(parcel)
        }

        override fun newArray(size: Int): Array<LiveAnchorInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
