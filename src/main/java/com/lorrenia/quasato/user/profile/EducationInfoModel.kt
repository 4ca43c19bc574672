/*
 * Holds one education entry that Gson fills from the JSON keys in each SerializedName and that
 * Android can pass through a Parcel. writeToParcel and the Parcel constructor move the same six
 * fields in one fixed order. CREATOR rebuilds instances from that stream, and infoId keeps -1 when
 * JSON omits "index".
 */
package com.lorrenia.quasato.user.profile

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 教育背景
 */
class EducationInfoModel() : Parcelable {
    //信息ID
    @SerializedName("index")
    @JvmField
    var infoId = -1
    //专业
    @SerializedName("field")
    @JvmField
    var concentrations: String? = null//concentration 专业
    //学校
    @SerializedName("name")
    @JvmField
    var school: String? = null
    //就读时间
    @SerializedName("during_time")
    @JvmField
    var duringTime: String? = null
    //开始时间
    @SerializedName("date_start")
    @JvmField
    var startTime: String? = null
    //结束时间
    @SerializedName("date_end")
    @JvmField
    var endTime: String? = null

    /**
     * This write order is the parcel format, so any field change must be mirrored in the Parcel
     * constructor, or every later field reads the wrong value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(infoId)
        parcel.writeString(concentrations)
        parcel.writeString(school)
        parcel.writeString(duringTime)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
    }

    /**
     * Zero means no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads in exactly the order writeToParcel wrote, starting with the int id.
     */
    constructor(parcel: Parcel) : this() {
        infoId = parcel.readInt()
        concentrations = parcel.readString()
        school = parcel.readString()
        duringTime = parcel.readString()
        startTime = parcel.readString()
        endTime = parcel.readString()
    }

    /**
     * Named CREATOR so Android finds the static creator field it needs; newArray returns nulls for
     * the caller to fill.
     */
    companion object CREATOR : Parcelable.Creator<EducationInfoModel> {
        override fun createFromParcel(parcel: Parcel): EducationInfoModel {
            return EducationInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<EducationInfoModel?> {
            return arrayOfNulls(size)
        }
    }
}
