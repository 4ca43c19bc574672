/*
 * Holds one career entry that Gson fills from the JSON keys in each SerializedName and that
 * Android can pass through a Parcel. writeToParcel writes the six fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.lorrenia.quasato.user.profile

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 职业相关信息
 */
class CareerInfoModel() :Parcelable{
    //信息ID
    @SerializedName("index")
    @JvmField
    var infoId = -1
    //职位
    @SerializedName("position")
    @JvmField
    var careerPosition: String? = null
    //公司
    @SerializedName("name")
    @JvmField
    var careerCompany: String? = null
    //在职时间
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
     * The field order here is the parcel format, and the Parcel constructor reads it back in
     * exactly this sequence, so a field added or moved here must change there too.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(infoId)
        parcel.writeString(careerPosition)
        parcel.writeString(careerCompany)
        parcel.writeString(duringTime)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this() {
        infoId = parcel.readInt()
        careerPosition = parcel.readString()
        careerCompany = parcel.readString()
        duringTime = parcel.readString()
        startTime = parcel.readString()
        endTime = parcel.readString()
    }

    /**
     * Named CREATOR so Android finds the static creator field it requires when unparceling;
     * newArray hands back nulls for the caller to fill.
     */
    companion object CREATOR : Parcelable.Creator<CareerInfoModel> {
        override fun createFromParcel(parcel: Parcel): CareerInfoModel {
            return CareerInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<CareerInfoModel?> {
            return arrayOfNulls(size)
        }
    }
}
