/*
 * Describes a recording's rank tag (type, name, description and link), parsed by Gson, passed
 * through Parcels and mapped to a background drawable by its type. The class is open, and the
 * parcel constructor and writeToParcel share one layout: an int type followed by three strings.
 */
package com.lorrenia.quasato.general.bean

import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.general.R

open class RecordingRankTagBean() : Parcelable {

    /**
     * Defaults to 1, the same value as RANK_TYPE_BEST_SOLO, when the JSON has no type.
     */
    @JvmField
    @SerializedName("type")
    var rankType = 1

    @JvmField
    @SerializedName("name")
    var rankName: String? = null
    @JvmField
    @SerializedName("desc")
    var desc: String? = null
    @JvmField
    @SerializedName("url")
    var url: String? = null

    companion object {
        const val RANK_TYPE_BEST_SOLO = 1
        const val RANK_TYPE_BEST_COLLAB = 2
        const val RANK_TYPE_MOST_SHARED = 3
        const val RANK_TYPE_POPULAR_COUNTRY = 4
        const val RANK_TYPE_POPULAR_PROVINCE = 5
        const val RANK_TYPE_SONG_DAILY = 6
        const val RANK_TYPE_SONG_TOP = 7

        @JvmField
        val CREATOR: Parcelable.Creator<RecordingRankTagBean> = object : Parcelable.Creator<RecordingRankTagBean> {
            override fun createFromParcel(source: Parcel): RecordingRankTagBean = RecordingRankTagBean(source)
            override fun newArray(size: Int): Array<RecordingRankTagBean?> = arrayOfNulls(size)
        }

        /**
         * Picks a background for rank types 1 to 7. Any other value, such as 0 or 8, falls back to
         * the best-solo background, so every type maps to one of the seven resources.
         */
        @JvmStatic
        fun getTagBackground(rankType: Int): Drawable = ResourceUtils.getDrawable2(when (rankType) {
            RANK_TYPE_BEST_SOLO -> R.drawable.bg_user_rank_recording_tag_best_solo
            RANK_TYPE_BEST_COLLAB -> R.drawable.bg_user_rank_recording_tag_best_collab
            RANK_TYPE_MOST_SHARED -> R.drawable.bg_user_rank_recording_tag_most_shared
            RANK_TYPE_POPULAR_COUNTRY -> R.drawable.bg_user_rank_recording_tag_popular_country
            RANK_TYPE_POPULAR_PROVINCE -> R.drawable.bg_user_rank_recording_tag_popular_province
            RANK_TYPE_SONG_DAILY -> R.drawable.bg_user_rank_recording_tag_song_daily
            RANK_TYPE_SONG_TOP -> R.drawable.bg_user_rank_recording_tag_song_top
            else -> R.drawable.bg_user_rank_recording_tag_best_solo
        })
    }

    /**
     * Reads in the order that writeToParcel writes. The type is read as a raw int, so values
     * outside 1 to 7 are kept unchanged.
     */
    constructor(source: Parcel) : this() {
        rankType = source.readInt()
        rankName = source.readString()
        desc = source.readString()
        url = source.readString()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(rankType)
            writeString(rankName)
            writeString(desc)
            writeString(url)
        }
    }
}
