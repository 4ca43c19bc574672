/*
 * Extends BaseUserModel with co-host fields that Gson fills and that are carried across Parcels.
 * The Parcel constructor must read connectType, starlight and rtcVersion in the same order
 * writeToParcel writes them, after the superclass data. canConnect, connectMode and
 * isSelectedToDelete are not parceled, so they return to their defaults after unparceling.
 */
package com.lorrenia.livelib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.BaseUserModel

open class LiveConnectUserModel : BaseUserModel {

    /**
     * VER_0 and VER_1 are the connectMode values, and VER_UNKNOWN is the default for rtcVersion
     * when the JSON gives none.
     */
    companion object CREATOR : Parcelable.Creator<LiveConnectUserModel> {
        const val VER_0 = 0

        const val VER_1 = 1

        const val VER_UNKNOWN = -1

        override fun createFromParcel(parcel: Parcel): LiveConnectUserModel = LiveConnectUserModel(parcel)
        override fun newArray(size: Int): Array<LiveConnectUserModel?> = arrayOfNulls(size)
    }

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel) {
        connectType = parcel.readString()
        starlight = parcel.readInt()
        rtcVersion = parcel.readInt()
    }

    // 连麦模式,这个是本地设置的，默认多人模式
    @JvmField
    var connectMode: Int = VER_0

    /**
     * Returns true for the default, since connectMode starts at VER_0.
     */
    fun isMultiMode(): Boolean {
        return connectMode == VER_0
    }

    fun isSplitMode(): Boolean {
        return connectMode == VER_1
    }

    @SerializedName("can_connect")
    @JvmField
    var canConnect = false

    @JvmField
    var isSelectedToDelete = false

    @SerializedName("rtc_ver")
    @JvmField
    var rtcVersion: Int = VER_UNKNOWN

    @SerializedName("connect_type")
    @JvmField
    var connectType: String? = null

    @SerializedName("starlight")
    @JvmField
    var starlight: Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(connectType)
        parcel.writeInt(starlight)
        parcel.writeInt(rtcVersion)
    }

    override fun describeContents(): Int {
        return 0
    }

}
