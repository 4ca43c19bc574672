/*
 * Holds a url and room_type pair mapped by Gson, parcelled as a string then a nullable Int through
 * writeValue so that a missing room type stays null.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class UsherUserBean() : Parcelable {
    @SerializedName("url")
    @JvmField
    var url: String? = null
    @SerializedName("room_type")
    @JvmField
    var roomType: Int? = null

    constructor(parcel: Parcel) : this() {
        url = parcel.readString()
        roomType = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeValue(roomType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UsherUserBean> {
        /**
         * Room type codes kept in the companion and reached from Kotlin as
         * UsherUserBean.ROOM_TYPE_LIVE and so on; a null roomType matches none of them.
         */
        const val ROOM_TYPE_KTV = 0
        const val ROOM_TYPE_LIVE = 1
        const val ROOM_TYPE_VOCAL = 2

        override fun createFromParcel(parcel: Parcel): UsherUserBean {
            return UsherUserBean(parcel)
        }

        override fun newArray(size: Int): Array<UsherUserBean?> {
            return arrayOfNulls(size)
        }
    }
}
