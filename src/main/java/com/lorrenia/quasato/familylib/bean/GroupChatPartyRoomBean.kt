/*
 * Parcelable holder for the list of rooms read from the rooms JSON field.
 */
package com.lorrenia.quasato.familylib.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class GroupChatPartyRoomBean(parcel: Parcel) : Parcelable {
    @JvmField
    @SerializedName("rooms")
    var items : ArrayList<FamilyRoomBean>? = null

    /**
     * items is read from the parcel with FamilyRoomBean's class loader so its elements can be
     * rebuilt, and the safe cast leaves items null instead of throwing if the value read is not an
     * ArrayList.
     */
    init {
        @Suppress("UNCHECKED_CAST")
        items = parcel.readArrayList(FamilyRoomBean::class.java.classLoader) as? ArrayList<FamilyRoomBean>
    }

    /**
     * writeList is the counterpart that readArrayList in init reads back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(items)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GroupChatPartyRoomBean> {
        override fun createFromParcel(parcel: Parcel): GroupChatPartyRoomBean {
            return GroupChatPartyRoomBean(parcel)
        }

        override fun newArray(size: Int): Array<GroupChatPartyRoomBean?> {
            return arrayOfNulls(size)
        }
    }
}
