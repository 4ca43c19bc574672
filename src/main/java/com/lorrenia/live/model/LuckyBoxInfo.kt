/*
 * Holds a lucky box's id, rebate and source type, filled either from a SeatProtos.SeatIndex
 * through parseProto or from a Parcel. writeToParcel and the Parcel constructor handle the same
 * three ints in the same order, so a change to one side must be made on the other.
 */
package com.lorrenia.live.model

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.framework.smgateway.chat.SeatProtos

/**
 * 接口返回来的 lucky box 信息
 */
class LuckyBoxInfo() : Parcelable {

    companion object {
        /** 普通礼物类型*/
        const val NORMAL_GIFT_TYPE = 1
        /** 道具礼物类型 */
        const val PROP_GIFT_TYPE = 2

        /**
         * Parcelable needs a static CREATOR field, exposed on the class through @JvmField.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<LuckyBoxInfo> = object : Parcelable.Creator<LuckyBoxInfo> {
            override fun createFromParcel(parcel: Parcel): LuckyBoxInfo {
                return LuckyBoxInfo(parcel)
            }

            override fun newArray(size: Int): Array<LuckyBoxInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    var boxId = -1
    var rebate = -1
    /**
     * parseProto never sets this, so it keeps this default unless it is set directly or read back
     * from a parcel.
     */
    var sourceType = NORMAL_GIFT_TYPE

    constructor(parcel: Parcel) : this() {
        boxId = parcel.readInt()
        rebate = parcel.readInt()
        sourceType = parcel.readInt()
    }

    /**
     * Copies index into boxId and total into rebate, leaves sourceType as it is, and returns this
     * through apply so calls can chain.
     */
    fun parseProto(luckyBoxInfo: SeatProtos.SeatIndex) = apply {
        boxId = luckyBoxInfo.index
        rebate = luckyBoxInfo.total
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(boxId)
        parcel.writeInt(rebate)
        parcel.writeInt(sourceType)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * sourceType is left out of this text.
     */
    override fun toString(): String {
        return "LuckyBoxInfo(boxId=$boxId, rebate=$rebate)"
    }

}
