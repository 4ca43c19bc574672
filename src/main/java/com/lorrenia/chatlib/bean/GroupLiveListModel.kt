/*
 * Carries the flags of a paged live-room list, using GroupLiveItemMdel as the item type, and moves
 * only its own three fields through a Parcel.
 */
package com.lorrenia.chatlib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.list.PageResponse

/**
 * 列表
 **/
class GroupLiveListModel() : PageResponse<GroupLiveItemMdel>(), Parcelable {

    @SerializedName("supported_live")
    @JvmField
    var supportedLive: Boolean? = null

    @SerializedName("show_entrance_message")
    @JvmField
    var showEntranceMsg: String? = null

    @SerializedName("show_entrance")
    @JvmField
    var showEntrance: Int? = null


    /**
     * Reads in the same order that writeToParcel writes. Inherited PageResponse state is not read
     * here.
     */
    constructor(parcel: Parcel) : this() {
        // readValue returns null when null was written, and as? keeps a wrong type from throwing.
        supportedLive = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        showEntranceMsg = parcel.readString()
        showEntrance = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    /**
     * The order here must match the Parcel constructor, or the fields are read shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(supportedLive)
        parcel.writeString(showEntranceMsg)
        parcel.writeValue(showEntrance)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives Java a static CREATOR field, which Android needs to
     * rebuild the object.
     */
    companion object CREATOR : Parcelable.Creator<GroupLiveListModel> {
        override fun createFromParcel(parcel: Parcel): GroupLiveListModel {
            return GroupLiveListModel(parcel)
        }

        override fun newArray(size: Int): Array<GroupLiveListModel?> {
            return arrayOfNulls(size)
        }
    }

}
