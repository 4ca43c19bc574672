/*
 * Groups a list of button items with two single buttons, both typed GroupChatKtvButtonBean, filled
 * by Gson from JSON or rebuilt from a Parcel. Values are written as list, then ktv button, then
 * live button, and the Parcel constructor reads them back in that same order.
 */
package com.lorrenia.quasato.chatinterfacelib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class GroupChatButtonBean : Parcelable {

    @JvmField
    @SerializedName("items")
    var items: ArrayList<GroupChatButtonItemBean>? = null

    @JvmField
    @SerializedName("ktv_btn")
    var ktvButton: GroupChatKtvButtonBean? = null

    @JvmField
    @SerializedName("live_btn")
    var liveButton: GroupChatKtvButtonBean? = null


    companion object CREATOR : Parcelable.Creator<GroupChatButtonBean> {
        override fun createFromParcel(parcel: Parcel): GroupChatButtonBean {
            return GroupChatButtonBean(parcel)
        }

        override fun newArray(size: Int): Array<GroupChatButtonBean?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) {
        // readArrayList returns null when writeList was given a null list, and the safe cast also
        // gives null if the result is not an ArrayList.
        items = parcel.readArrayList(GroupChatButtonItemBean::class.java.classLoader) as? ArrayList<GroupChatButtonItemBean>
        ktvButton = parcel.readParcelable(GroupChatKtvButtonBean::class.java.classLoader)
        liveButton = parcel.readParcelable(GroupChatKtvButtonBean::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(items)
        parcel.writeParcelable(ktvButton, flags)
        parcel.writeParcelable(liveButton, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
}
