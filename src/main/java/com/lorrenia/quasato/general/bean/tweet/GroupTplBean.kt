/*
 * Describes a template that Gson maps from JSON and that Android can pass as a Parcelable. The
 * secondary Parcel constructor rebuilds an instance by reading fields in exactly the order
 * writeToParcel writes them, and CREATOR hands that constructor to the framework.
 */
package com.lorrenia.quasato.general.bean.tweet

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-argument constructor also exists; tplId stays -1 until a
 * value is supplied.
 */
data class GroupTplBean(
    @SerializedName("tpl_id") val tplId: Long = -1L,
    @SerializedName("name") val tplName: String? = null,
    @SerializedName("file_url") val tplFileLUrl: String? = null,
    @SerializedName("cover_url") val tplCover: String? = null,
    @SerializedName("video_cover_url") val tplVideoCover: String? = null,
    @SerializedName("video_url") val tplVideoUrl: String? = null,
    @SerializedName("version") val tplVersion: String? = null,
    @SerializedName("use_num") val useNum: Int? = null
) : Parcelable {
    constructor(source: Parcel) : this(
        source.readLong(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readValue(Int::class.java.classLoader) as? Int
    )

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, i: Int) {
        with(dest) {
            writeLong(tplId)
            writeString(tplName)
            writeString(tplFileLUrl)
            writeString(tplCover)
            writeString(tplVideoCover)
            writeString(tplVideoUrl)
            writeString(tplVersion)
            // writeValue instead of writeInt lets a null useNum survive the round trip, matching
            // the readValue call in the Parcel constructor.
            writeValue(useNum)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GroupTplBean> = object : Parcelable.Creator<GroupTplBean> {
            override fun createFromParcel(source: Parcel): GroupTplBean = GroupTplBean(source)
            override fun newArray(size: Int): Array<GroupTplBean?> = arrayOfNulls(size)
        }
    }
}
