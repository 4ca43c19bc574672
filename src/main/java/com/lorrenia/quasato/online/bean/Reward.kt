/*
 * One reward item read by Gson and made Parcelable. RechargeParticularData writes its rewards with
 * writeTypedList and rebuilds them through this CREATOR companion. The field order in the parcel
 * is set by writeToParcel and the parcel constructor together, so both must change together.
 */
package com.lorrenia.quasato.online.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Reward(
    @field:SerializedName("gold")
    var gold: Int?,
    @field:SerializedName("icon")
    var icon: String?,
    @field:SerializedName("id")
    var id: Int?,
    @field:SerializedName("name")
    var name: String?,
    @field:SerializedName("num")
    var num: String?
) :Parcelable {
    /**
     * gold and id are written with writeValue rather than writeInt so that null survives the round
     * trip; the as? Int cast turns a stored null back into null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(gold)
        parcel.writeString(icon)
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(num)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Reward> {
        override fun createFromParcel(parcel: Parcel): Reward {
            return Reward(parcel)
        }

        override fun newArray(size: Int): Array<Reward?> {
            return arrayOfNulls(size)
        }
    }
}
