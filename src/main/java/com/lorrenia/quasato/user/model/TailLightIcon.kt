/*
 * Mutable tail-light icon record with icon, content, type and weight fields. Gson sets them, or
 * the parcel constructor sets them after the no-argument constructor has left them at their
 * defaults.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TailLightIcon() : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them: three strings, then the weight int.
     */
    constructor(parcel: Parcel) : this() {
        tailLightIcon = parcel.readString()
        content = parcel.readString()
        type = parcel.readString()
        tailLightWeight = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tailLightIcon)
        parcel.writeString(content)
        parcel.writeString(type)
        parcel.writeInt(tailLightWeight)
    }

    override fun describeContents(): Int {
        return 0
    }

    @JvmField
    @SerializedName("icon")
    var tailLightIcon: String? = null

    @JvmField
    @SerializedName("content")
    var content: String? = null

    @JvmField
    @SerializedName("type")
    var type: String? = null

    @JvmField
    @SerializedName("weight")
    var tailLightWeight: Int = 0
    /**
     * The companion itself is the Creator, so the bare name TailLightIcon can be passed where a
     * Parcelable.Creator is expected, as TailLightInfoModel does.
     */
    companion object CREATOR : Parcelable.Creator<TailLightIcon> {
        override fun createFromParcel(parcel: Parcel): TailLightIcon {
            return TailLightIcon(parcel)
        }

        override fun newArray(size: Int): Array<TailLightIcon?> {
            return arrayOfNulls(size)
        }
    }
}
