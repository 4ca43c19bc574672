/*
 * Wraps a single GatewayBean so that gateway configuration can be parsed by Gson and parceled; the
 * parcel holds only that one nested Parcelable, which may be null.
 */
package com.lorrenia.quasato.ktv.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * # KTV配置
 */
class KTVGatewayBean() : Parcelable {

    /**
     * 网关
     */
    @SerializedName("gateway")
    @JvmField
    var gateway: GatewayBean? = null


    constructor(parcel: Parcel) : this() {
        // Passes GatewayBean's class loader so that the nested Parcelable's creator can be found
        // when unparceling.
        gateway = parcel.readParcelable(GatewayBean::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(gateway, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives Java the static CREATOR field that the Parcelable
     * contract looks up.
     */
    companion object CREATOR : Parcelable.Creator<KTVGatewayBean> {
        override fun createFromParcel(parcel: Parcel): KTVGatewayBean {
            return KTVGatewayBean(parcel)
        }

        override fun newArray(size: Int): Array<KTVGatewayBean?> {
            return arrayOfNulls(size)
        }
    }
}
