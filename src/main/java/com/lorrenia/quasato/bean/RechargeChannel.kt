/*
 * Describes a recharge channel parsed by Gson: an int type compared against RECHARGE_TYPE_GOOGLE
 * and RECHARGE_TYPE_H5, plus a page URL. Its Parcel form is a single int marker, which the nested
 * Creator turns back into a new instance with default fields.
 */
package com.lorrenia.quasato.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class RechargeChannel : Parcelable {
    companion object {
        const val RECHARGE_TYPE_GOOGLE: Int = 0
        const val RECHARGE_TYPE_H5: Int = 1

        @JvmField
        val CREATOR: Parcelable.Creator<RechargeChannel> = Creator()
    }

    /**
     * 充值渠道，0:google，1:h5充值页
     */
    @SerializedName("recharge_type")
    var rechargeType: Int = 0

    /**
     * 充值页url
     */
    @SerializedName("url")
    var url: String? = null
    override fun describeContents(): Int = 0

    // only a presence marker is written; the fields are not parcelled
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    class Creator : Parcelable.Creator<RechargeChannel> {
        override fun createFromParcel(source: Parcel): RechargeChannel? {
            // A nonzero marker yields a fresh instance with rechargeType 0 and url null, while a
            // zero marker yields null.
            if (source.readInt() != 0) {
                return RechargeChannel()
            }
            return null
        }

        override fun newArray(size: Int): Array<RechargeChannel?> = arrayOfNulls(size)
    }
}
