/*
 * Holds one recharge entry that Gson fills from the JSON keys named in each annotation. It
 * implements Parcelable so the whole entry, including its Reward list and Text, can be passed in
 * an Android Parcel. The parcel constructor and writeToParcel must keep the same field order,
 * because a parcel stores values by position and not by name.
 */
package com.lorrenia.quasato.online.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RechargeParticularData(
    @field:SerializedName("purchase_channel")
    var channel: Int = 0,

    /**
     * 充值方式对应的URL
     */
    @field:SerializedName("recharge_channel_url")

    var channelUrl: String?,
    /**
     * 面板图片
     */
    @field:SerializedName("banner")

    var banner: String?,
    /**
     * 充值icon
     */
    @field:SerializedName("entry_icon")

    var entryIcon: String?,
    /**
     * 边框
     */
    @field:SerializedName("frame")

    var frame: String?,
    /**
     * is_first_charge
     */
    @field:SerializedName("is_first_charge")

    var isFirstCharge: Int?,
    @field:SerializedName("activity_id")

    var activityId: String?,
    @field:SerializedName("product_id")

    var productId: String?,
    @field:SerializedName("rewards")

    var rewards: List<Reward>?,
    @field:SerializedName("text")

    var text: Text?

) : Parcelable {
    /**
     * Rebuilds an instance from a parcel filled by writeToParcel. Reads are positional, so adding
     * or moving a field means changing both methods together; otherwise every later value is read
     * from the wrong slot.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(Reward),
        parcel.readParcelable<Text>(Text::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(channel)
        parcel.writeString(channelUrl)
        parcel.writeString(banner)
        parcel.writeString(entryIcon)
        parcel.writeString(frame)
        // writeValue records the value's type with it, so a null isFirstCharge comes back as null;
        // writeInt could not carry a null.
        parcel.writeValue(isFirstCharge)
        parcel.writeString(activityId)
        parcel.writeString(productId)
        parcel.writeTypedList(rewards)
        parcel.writeParcelable(text, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RechargeParticularData> {
        override fun createFromParcel(parcel: Parcel): RechargeParticularData {
            return RechargeParticularData(parcel)
        }

        override fun newArray(size: Int): Array<RechargeParticularData?> {
            return arrayOfNulls(size)
        }
    }
}
