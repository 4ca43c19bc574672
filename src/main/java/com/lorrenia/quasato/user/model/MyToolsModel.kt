/*
 * Holds a named tool entry with a name and a URL, filled by Gson and passed through a Parcel as
 * two strings. The read order in the constructor matches the write order.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class MyToolsModel(@JvmField
                   @SerializedName("mytools_name")
                   var myToolsName: String?,
                   @JvmField
                   @SerializedName("mytools_url")
                   var myToolsUrl: String?) : Parcelable {
    /**
     * Reads the name and then the URL, in the same order writeToParcel writes them. Either one may
     * come back null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(myToolsName)
        dest.writeString(myToolsUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android's
     * Parcelable lookup needs.
     */
    companion object CREATOR : Parcelable.Creator<MyToolsModel> {
        override fun createFromParcel(parcel: Parcel): MyToolsModel {
            return MyToolsModel(parcel)
        }

        override fun newArray(size: Int): Array<MyToolsModel?> {
            return arrayOfNulls(size)
        }
    }
}
