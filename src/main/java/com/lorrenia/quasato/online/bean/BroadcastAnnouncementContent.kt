/*
 * Announcement model parsed by Gson: image paths, a link, a keyed text map and extra info.
 * parseImagePath turns a "res/"-prefixed path into an integer and returns other paths unchanged.
 * Parcelling keeps only a presence marker, so an instance read back from a parcel has all default
 * values.
 */
package com.lorrenia.quasato.online.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class BroadcastAnnouncementContent() : Parcelable {

    @SerializedName("id")
    var id: Int = 0
    @SerializedName("background_img")
    var backgroundImg: String? = null
    @SerializedName("head_img")
    var headImg: String? = null
    @SerializedName("tail_img")
    var tailImg: String? = null
    @SerializedName("href")
    var href: String? = null
    @SerializedName("text")
    var textMap: MutableMap<String, String>? = null
    @SerializedName("r_info")
    var rInfo: String? = null

    /**
     * A null path gives null, and "res/12" gives 12. "res/abc" gives null because toIntOrNull
     * fails, while "a.png" comes back as the same string.
     */
    fun parseImagePath(origin: String?): Any? =
        when {
            origin == null -> origin
            origin.startsWith(LOCAL_RES) -> origin.substring(LOCAL_RES.length).toIntOrNull()
            else -> origin
        }

    override fun describeContents(): Int {
        return 0
    }

    // Only a presence marker is parcelled; the properties are not carried over.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object {
        const val LOCAL_RES = "res/"
        const val DEFAULT_TEXT_LANG = "en"

        /**
         * JvmField exposes CREATOR as a static field, which is where the Android Parcelable
         * runtime looks for it.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<BroadcastAnnouncementContent> {
            override fun createFromParcel(parcel: Parcel): BroadcastAnnouncementContent? {
                // Any non-zero marker yields a new default instance, and 0 yields null.
                return if (parcel.readInt() != 0) BroadcastAnnouncementContent() else null
            }

            override fun newArray(size: Int): Array<BroadcastAnnouncementContent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
