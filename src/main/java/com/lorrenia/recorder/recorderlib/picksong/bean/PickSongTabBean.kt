/*
 * Describes one song tab: Gson fills its name, url and key from the JSON, and it travels between
 * Android components as a Parcelable.
 */
package com.lorrenia.recorder.recorderlib.picksong.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PickSongTabBean() : Parcelable {
    @JvmField
    @SerializedName("name")
    var name: String? = null

    @JvmField
    @SerializedName("url")
    var url: String? = null

    @JvmField
    @SerializedName("key")
    var key: String? = null

    /**
     * Reads the strings in the order writeToParcel writes them (name, url, key); changing one
     * order without the other swaps field values.
     */
    constructor(src: Parcel) : this() {
        src.apply {
            name = readString()
            url = readString()
            key = readString()
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(url)
        dest.writeString(key)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PickSongTabBean> {
            override fun createFromParcel(parcel: Parcel): PickSongTabBean {
                return PickSongTabBean(parcel)
            }

            override fun newArray(size: Int): Array<PickSongTabBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
