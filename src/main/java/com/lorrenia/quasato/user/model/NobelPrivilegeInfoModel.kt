/*
 * Holds the four string fields of a noble privilege record: end time, id, name and icon. Gson
 * fills them by their JSON keys, and they are sent through a Parcel. The Parcel constructor and
 * writeToParcel must keep the same field order, or the values land in the wrong fields.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class NobelPrivilegeInfoModel() : Parcelable {
    @JvmField
    @SerializedName("end_time")
    var endTime: String? = null

    @JvmField
    @SerializedName("noble_id")
    var nobleId: String? = null

    @JvmField
    @SerializedName("noble_name")
    var nobleName: String? = null

    @JvmField
    @SerializedName("noble_icon")
    var nobleIcon : String?= null

    /**
     * Reads endTime, nobleId, nobleName and nobleIcon, in the order writeToParcel wrote them.
     */
    constructor(parcel: Parcel) : this() {
        endTime = parcel.readString()
        nobleId = parcel.readString()
        nobleName = parcel.readString()
        nobleIcon = parcel.readString()
    }

    /**
     * Every field is nullable, and writeString stores null as well, so an empty record still
     * round-trips.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(endTime)
        parcel.writeString(nobleId)
        parcel.writeString(nobleName)
        parcel.writeString(nobleIcon)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The named companion supplies the static CREATOR that Android uses to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<NobelPrivilegeInfoModel> {
        override fun createFromParcel(parcel: Parcel): NobelPrivilegeInfoModel {
            return NobelPrivilegeInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<NobelPrivilegeInfoModel?> {
            return arrayOfNulls(size)
        }
    }
}
