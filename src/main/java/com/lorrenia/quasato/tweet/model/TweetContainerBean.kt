/*
 * Wraps a TweetBean with a container id, a container type and an avatar string, filled from JSON
 * by Gson and passed between Android components as a Parcelable. The parcel constructor must read
 * the four fields in the same order that writeToParcel writes them, or values land in the wrong
 * properties.
 */
package com.lorrenia.quasato.tweet.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.tweet.TweetBean

data class TweetContainerBean(
    @SerializedName("container_id")
    val containerId: String?,
    @SerializedName("container_type")
    val containerType: String?,
    @SerializedName("sm")
    val tweetBean: TweetBean?,
    @SerializedName("guide_avatar")
    val guideStarAvatar: String? = null
) : Parcelable {
    /**
     * readParcelable needs TweetBean's class loader to rebuild the nested bean, and a tweetBean
     * written as null reads back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable<TweetBean>(TweetBean::class.java.classLoader),
        parcel.readString()
    )

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) {
        parcel.writeString(containerId)
        parcel.writeString(containerType)
        parcel.writeParcelable(tweetBean, flags)
        parcel.writeString(guideStarAvatar)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this creator through the static CREATOR field to rebuild instances and arrays
     * from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<TweetContainerBean> {
        override fun createFromParcel(parcel: Parcel): TweetContainerBean {
            return TweetContainerBean(parcel)
        }

        override fun newArray(size: Int): Array<TweetContainerBean?> {
            return arrayOfNulls(size)
        }
    }
}
