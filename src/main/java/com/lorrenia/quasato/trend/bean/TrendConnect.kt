/*
 * Gson-mapped card with text, cover images, a link, a show count, a type and an icon, made
 * Parcelable so it can travel in Android Parcels. writeToParcel and the Parcel constructor must
 * list the nine fields in the same order with matching read and write kinds, because Parcel data
 * carries no field names. The companion is also the required CREATOR and holds two string
 * constants.
 */
package com.lorrenia.quasato.trend.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TrendConnect() : Parcelable {

    companion object CREATOR : Parcelable.Creator<TrendConnect> {
        override fun createFromParcel(parcel: Parcel): TrendConnect {
            return TrendConnect(parcel)
        }

        override fun newArray(size: Int): Array<TrendConnect?> {
            return arrayOfNulls(size)
        }
        const val TYPE_FACEBOOK = "facebook"
        const val TYPE_CONTACT = "contact"
    }

    /**
     * Reads fields in the exact order writeToParcel writes them, so a new field must be added at
     * the same position in both places.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        desc = parcel.readString()
        buttonTitle = parcel.readString()
        cover = parcel.readString()
        coverMirror = parcel.readString()
        deeplink = parcel.readString()
        // showNum is read with readInt to match writeInt; reading a string here would shift every
        // later field.
        showNum = parcel.readInt()
        type = parcel.readString()
        icon = parcel.readString()
    }

    @JvmField
    @SerializedName("title")
    var title: String? = null
    @JvmField
    @SerializedName("desc")
    var desc: String? = null
    @JvmField
    @SerializedName("button_title")
    var buttonTitle: String? = null
    @JvmField
    @SerializedName("cover")
    var cover: String? = null
    @JvmField
    @SerializedName("cover_mirror")
    var coverMirror: String? = null
    /**
     * This property is serialized under the JSON key link.
     */
    @JvmField
    @SerializedName("link")
    var deeplink: String? = null
    @JvmField
    @SerializedName("show_num")
    var showNum: Int = 0

    @JvmField
    @SerializedName("type")
    var type: String? = null
    @JvmField
    @SerializedName("icon")
    var icon: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(desc)
        parcel.writeString(buttonTitle)
        parcel.writeString(cover)
        parcel.writeString(coverMirror)
        parcel.writeString(deeplink)
        parcel.writeInt(showNum)
        parcel.writeString(type)
        parcel.writeString(icon)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }
}
