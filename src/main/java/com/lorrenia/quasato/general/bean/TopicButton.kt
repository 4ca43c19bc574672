/*
 * Holds a button's type, icon and action URL, which Gson reads from the keys t, icon and
 * action_url. The same three strings pass through a Parcel in a fixed order. The fields start as
 * empty strings but are nullable, and a null written to the parcel comes back as null. JvmField
 * exposes them to Java as plain fields.
 */
package com.lorrenia.quasato.general.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TopicButton() : Parcelable {
    @JvmField
    @SerializedName("t")
    var type: String? = ""

    @JvmField
    @SerializedName("icon")
    var icon: String? = ""

    @JvmField
    @SerializedName("action_url")
    var actionUrl: String? = ""

    /**
     * Reads the strings in the order writeToParcel writes them. Reordering either method alone
     * would swap values without any error.
     */
    constructor(parcel: Parcel) : this() {
        type = parcel.readString()
        icon = parcel.readString()
        actionUrl = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(icon)
        parcel.writeString(actionUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TopicButton> {
        override fun createFromParcel(parcel: Parcel): TopicButton {
            return TopicButton(parcel)
        }

        override fun newArray(size: Int): Array<TopicButton?> {
            return arrayOfNulls(size)
        }
    }
}
