/*
 * Describes one button item with icon, text, deeplink and type strings, mapped by Gson from the
 * same-named JSON keys and parceled as four strings in that order.
 */
package com.lorrenia.quasato.chatinterfacelib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class GroupChatButtonItemBean : Parcelable {

    @JvmField
    @SerializedName("icon")
    var icon: String? = null

    @JvmField
    @SerializedName("text")
    var text: String? = null

    @JvmField
    @SerializedName("deeplink")
    var deeplink: String? = null

    @JvmField
    @SerializedName("type")
    var type: String? = null

    companion object CREATOR : Parcelable.Creator<GroupChatButtonItemBean> {
        override fun createFromParcel(parcel: Parcel): GroupChatButtonItemBean {
            return GroupChatButtonItemBean(parcel)
        }

        override fun newArray(size: Int): Array<GroupChatButtonItemBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Only this Parcel constructor is declared, so Kotlin code cannot create an instance with a
     * no-argument call; reads follow the order of writeToParcel, and any null string stays null.
     */
    constructor(parcel: Parcel) {
        icon = parcel.readString()
        text = parcel.readString()
        deeplink = parcel.readString()
        type = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(text)
        parcel.writeString(deeplink)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }
}
