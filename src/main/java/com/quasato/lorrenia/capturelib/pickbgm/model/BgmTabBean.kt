/*
 * Describes one BGM tab. Gson reads it, and it passes through a Parcel as three strings in a fixed
 * order.
 */
package com.quasato.lorrenia.capturelib.pickbgm.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class BgmTabBean() : Parcelable {


    @SerializedName("name")
    @JvmField
    var name: String? = null

    /**
     * Gson fills this from either the "url" key or the "callback" key.
     */
    @SerializedName(value = "url", alternate = ["callback"])
    @JvmField
    var url: String? = null

    @SerializedName("key")
    @JvmField
    var key: String? = null

    /**
     * Reads name, url and key in the same order that writeToParcel writes them. Any of them may be
     * null.
     */
    constructor(src: Parcel) : this() {
        name = src.readString()
        url = src.readString()
        key = src.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(key);
    }

    companion object {

        const val tabMe = "me"

        @JvmField
        val CREATOR: Parcelable.Creator<BgmTabBean> = object : Parcelable.Creator<BgmTabBean> {
            override fun createFromParcel(source: Parcel): BgmTabBean {
                return BgmTabBean(source)
            }

            override fun newArray(size: Int): Array<BgmTabBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
