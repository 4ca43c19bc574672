/*
 * Describes a background music song that Gson fills from JSON and that Android passes between
 * components as a Parcelable. Several JSON keys land in differently named fields, such as name in
 * song, stage_name in uploader, title in desc and path in url. The parcel constructor reads fields
 * in exactly the order writeToParcel writes them, so adding or moving a field means changing both.
 */
package com.lorrenia.quasato.general.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class BgmSongBean() : Parcelable {

    @SerializedName("bgm_id")
    @JvmField
    var bgmId: Long = 0
    @SerializedName("name")
    var song: String? = null
    @SerializedName("stage_name")
    var uploader: String? = null
    @SerializedName("title")
    var desc: String? = null
    @SerializedName("cover")
    var cover: String? = null
    @SerializedName("path")
    var url: String? = null
    @SerializedName("duration")
    var duration: Int = 0
    @SerializedName("user_id")
    var userId: String? = null
    @SerializedName("can_edit")
    var canEdit: Boolean? = false
    @SerializedName("is_favored")
    var isFavor: Boolean? = false
    @SerializedName("use_num")
    var useNum: Int = 0
    //local music is playing
    @Volatile
    var isPlay: Boolean? = false

    constructor(parcel: Parcel) : this() {
        bgmId = parcel.readLong()
        song = parcel.readString()
        uploader = parcel.readString()
        desc = parcel.readString()
        cover = parcel.readString()
        url = parcel.readString()
        duration = parcel.readInt()
        userId = parcel.readString()
        // readValue pairs with writeValue so a null Boolean survives the round trip; the safe cast
        // also turns any non-Boolean value into null.
        canEdit = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isFavor = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        useNum = parcel.readInt()
        isPlay = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(bgmId)
        parcel.writeString(song)
        parcel.writeString(uploader)
        parcel.writeString(desc)
        parcel.writeString(cover)
        parcel.writeString(url)
        parcel.writeInt(duration)
        parcel.writeString(userId)
        parcel.writeValue(canEdit)
        parcel.writeValue(isFavor)
        parcel.writeInt(useNum)
        parcel.writeValue(isPlay)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android's
     * Parcelable lookup needs.
     */
    companion object CREATOR : Parcelable.Creator<BgmSongBean> {
        override fun createFromParcel(parcel: Parcel): BgmSongBean {
            return BgmSongBean(parcel)
        }

        override fun newArray(size: Int): Array<BgmSongBean?> {
            return arrayOfNulls(size)
        }
    }


}
