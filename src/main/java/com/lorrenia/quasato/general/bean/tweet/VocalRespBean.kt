/*
 * Holds song, artist, lyric and singer data for one vocal entry, mapped from JSON by Gson, and
 * turns it into and back from an Android Parcel. writeToParcel and the Parcel constructor walk the
 * ten fields in the same order. The named companion CREATOR builds instances from a Parcel.
 */
package com.lorrenia.quasato.general.bean.tweet

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.UserModel

data class VocalRespBean(
    @SerializedName(value = "vocal_id")
    val vocalId: String?,
    @SerializedName(value = "sing_count")
    val singCount: Int?,
    @SerializedName(value = "lyric")
    val lyric: List<String>?,
    @SerializedName(value = "song_id")
    var songId: String?,
    @SerializedName(value = "song_title")
    val songTitle: String?,
    @SerializedName(value = "artist_id")
    val artistId: String?,
    @SerializedName(value = "artist_name")
    val artistName: String?,
    @SerializedName(value = "singers")
    val singers: List<UserModel>?,
    @SerializedName(value = "is_leader")
    val isLeader:Boolean?,
    @SerializedName(value = "lead_midi_url")
    val leadMidiUrl: String?
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them. Any shift in either list would assign
     * every later field wrongly, for example reading the lyric list's bytes as a String.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(UserModel.CREATOR),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(vocalId)
        parcel.writeValue(singCount)
        parcel.writeStringList(lyric)
        parcel.writeString(songId)
        parcel.writeString(songTitle)
        parcel.writeString(artistId)
        parcel.writeString(artistName)
        parcel.writeTypedList(singers)
        parcel.writeValue(isLeader)
        parcel.writeString(leadMidiUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit a static CREATOR field on VocalRespBean,
     * which is the field the framework looks up.
     */
    companion object CREATOR : Parcelable.Creator<VocalRespBean> {
        override fun createFromParcel(parcel: Parcel): VocalRespBean {
            return VocalRespBean(parcel)
        }

        override fun newArray(size: Int): Array<VocalRespBean?> {
            return arrayOfNulls(size)
        }
    }
}
