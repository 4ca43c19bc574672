/*
 * Gson-parsed gateway host and port, made Parcelable so they can pass between Android components.
 * The Parcel constructor reads host and then port, the same order writeToParcel writes them.
 */
package com.lorrenia.quasato.ktv.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class GatewayBean : Parcelable {

    /**
     * No no-argument constructor is declared, so Gson creates instances without running any
     * constructor.
     */
    constructor(src: Parcel) {
        host = src.readString()
        port = src.readInt()
    }

    @JvmField
    @SerializedName("host")
    var host: String?=null

    @JvmField
    @SerializedName("port")
    var port: Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(host)
        dest.writeInt(port)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GatewayBean> = object : Parcelable.Creator<GatewayBean> {
            override fun createFromParcel(source: Parcel): GatewayBean {
                return GatewayBean(source)
            }

            override fun newArray(size: Int): Array<GatewayBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
