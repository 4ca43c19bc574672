/*
 * Gson model of one purse task's reward display that is also Parcelable, so it can travel as an
 * Intent extra to PurseTaskActivity. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so adding or reordering a field means changing both.
 */
package com.lorrenia.quasato.growth.purse

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PurseTaskInfo() : Parcelable {

    /**
     * 是否已完成
     */
    @SerializedName("complete")
    var complete: Boolean? = null
        private set

    /**
     * 任务描述
     */
    @SerializedName("text")
    var text: String? = null
        private set
    @SerializedName("image")
    var image:String? = null
        private set

    /**
     * 奖励金额
     */
    @SerializedName("awardMoney")
    var awardMoney: String? = null
        private set
    /**
     * 按钮url
     */
    @SerializedName("deepLink")
    var deepLink: String? = null
        private set
    /**
     * 按钮文案
     */
    @SerializedName("buttonText")
    var buttonText: String? = null
        private set
    @SerializedName("count")
    var count: Int? = null
        private set


    constructor(parcel: Parcel) : this() {
        text = parcel.readString()
        image = parcel.readString()
        awardMoney = parcel.readString()
        deepLink = parcel.readString()
        buttonText = parcel.readString()
        // Always yields a non-null count: a null count was written as 0, so it comes back as 0.
        count = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(image)
        parcel.writeString(awardMoney)
        parcel.writeString(deepLink)
        parcel.writeString(buttonText)
        parcel.writeInt(count ?: 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android Parcelable machinery finds it as the static CREATOR field
     * needed for unparceling.
     */
    companion object CREATOR : Parcelable.Creator<PurseTaskInfo> {
        override fun createFromParcel(parcel: Parcel): PurseTaskInfo {
            return PurseTaskInfo(parcel)
        }

        override fun newArray(size: Int): Array<PurseTaskInfo?> {
            return arrayOfNulls(size)
        }
    }


}
