/*
 * Pairs a province code with its name for Gson parsing and for parcel transport; both are written
 * and read as strings, code first and then name.
 */
package com.lorrenia.quasato.general.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class ProvinceBean(
    @SerializedName("code")
    var code: String,
    @SerializedName("name")
    var name: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProvinceBean> = object : Parcelable.Creator<ProvinceBean> {
            // The !! makes reading throw if a null string sits in either position.
            override fun createFromParcel(source: Parcel): ProvinceBean = ProvinceBean(
                    source.readString()!!,
                    source.readString()!!
            )

            override fun newArray(size: Int): Array<ProvinceBean?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(code)
        dest.writeString(name)
    }
}
