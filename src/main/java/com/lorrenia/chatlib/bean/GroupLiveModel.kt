/*
 * Wraps the live-list response, holding the list payload, dm_error and error_msg, and can cross a
 * Parcel. The nested GroupLiveListModel travels through writeValue and readValue as a Parcelable.
 */
package com.lorrenia.chatlib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class GroupLiveModel() : Parcelable {

    @SerializedName("data")
    @JvmField
    var liveListData: GroupLiveListModel? = null

    @SerializedName("dm_error")
    @JvmField
    var dmError: Int? = null

    @SerializedName("error_msg")
    @JvmField
    var errorMsg: String? = null


    constructor(parcel: Parcel) : this() {
        // Passing GroupLiveListModel's class loader lets readValue find that class and its CREATOR
        // when it unpacks the nested value.
        liveListData = parcel.readValue(GroupLiveListModel::class.java.classLoader) as? GroupLiveListModel
        dmError = parcel.readValue(Int::class.java.classLoader) as? Int
        errorMsg = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue writes a non-null Parcelable as its class name plus its own writeToParcel
        // output, so only the list model's three fields travel.
        parcel.writeValue(liveListData)
        parcel.writeValue(dmError)
        parcel.writeString(errorMsg)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GroupLiveModel> {
        override fun createFromParcel(parcel: Parcel): GroupLiveModel {
            return GroupLiveModel(parcel)
        }

        override fun newArray(size: Int): Array<GroupLiveModel?> {
            return arrayOfNulls(size)
        }
    }

}
