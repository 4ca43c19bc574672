/*
 * Holds four nullable strings that Gson reads under the annotated keys: a message prefix and tail,
 * an image and an action URL. It implements Parcelable so the object can be written to and rebuilt
 * from an Android Parcel.
 */
package com.lorrenia.quasato.online.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class RoomAllNotifyBean() : Parcelable {
    @JvmField
    @SerializedName("msg_prefix")
    var msg_prefix: String? = null

    @JvmField
    @SerializedName("msg_tail")
    var msg_tail: String? = null

    @JvmField
    @SerializedName("img")
    var img: String? = null

    @JvmField
    @SerializedName("action_url")
    var action_url: String? = null
    /**
     * Starts from the empty primary constructor, then fills the fields in exactly the order
     * writeToParcel wrote them.
     */
    constructor(parcel: Parcel) : this() {
        msg_prefix = parcel.readString()
        msg_tail = parcel.readString()
        img = parcel.readString()
        action_url = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(msg_prefix)
        parcel.writeString(msg_tail)
        parcel.writeString(img)
        parcel.writeString(action_url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoomAllNotifyBean> {
        override fun createFromParcel(parcel: Parcel): RoomAllNotifyBean {
            return RoomAllNotifyBean(parcel)
        }

        override fun newArray(size: Int): Array<RoomAllNotifyBean?> {
            return arrayOfNulls(size)
        }
    }

}
