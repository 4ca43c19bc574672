/*
 * Describes one profile entry (image, labels, deep link, sub-tabs, key and red-packet flag) that
 * is parsed by Gson and passed through Parcels. The parcel constructor and writeToParcel handle
 * the seven fields in one shared order, which is the only thing keeping the two sides in step.
 */
package com.lorrenia.quasato.general.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.utils.extensions.readBoolean
import com.lorrenia.framework.utils.extensions.writeBoolean

/**
 * Profile 中的入口信息
 */
class ProfileEntryBean() : Parcelable {

    @SerializedName("img_url")
    var imgUrl: String? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("title")
    var title: String? = null
    @SerializedName("deep_link_url")
    var deepLinkUrl: String? = null
    @SerializedName("second_tab_list")
    var tabs: List<TabBean>? = ArrayList()
    @SerializedName("key")
    var key: String? = null
    @SerializedName("have_red_packet")
    var haveRedPacket: Boolean? = false

    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this() {
        imgUrl = parcel.readString()
        name = parcel.readString()
        title = parcel.readString()
        deepLinkUrl = parcel.readString()
        // writeTypedList writes a -1 count for a null list, and createTypedArrayList reads that
        // back as null, so a null tabs value survives the round trip.
        tabs = parcel.createTypedArrayList(TabBean.CREATOR)
        key = parcel.readString()
        haveRedPacket = parcel.readBoolean()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(imgUrl)
            writeString(name)
            writeString(title)
            writeString(deepLinkUrl)
            writeTypedList(tabs)
            writeString(key)
            // A null haveRedPacket is written as false, so it comes back from the parcel as false
            // rather than null.
            writeBoolean(haveRedPacket == true)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProfileEntryBean> {
        override fun createFromParcel(parcel: Parcel): ProfileEntryBean {
            return ProfileEntryBean(parcel)
        }

        override fun newArray(size: Int): Array<ProfileEntryBean?> {
            return arrayOfNulls(size)
        }
    }
}
