/*
 * Carries one ditto entry (an id, a video, a topic, a subscript string and a count) between
 * Gson-parsed JSON and Android Parcels. The Parcel constructor reads the fields back in exactly
 * the order writeToParcel writes them, and CREATOR lets the framework rebuild instances, or arrays
 * of them, from that stream.
 */
package com.quasato.lorrenia.capturelib.ditto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.general.bean.tweet.VideoRespBean

data class DittoBean(

        @SerializedName("sm_id")
        val tweetId: String? = null,

        @SerializedName("video")
        val video: VideoRespBean? = null,

        @SerializedName("topic")
        val topic: TopicModel? = null,

        @SerializedName("subscript")
        val subscript: String? = null,

        @SerializedName("count")
        val count: Long) : Parcelable {
    /**
     * Field order here must match writeToParcel; swapping any two reads shifts every later value
     * and corrupts the result.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readParcelable<VideoRespBean>(VideoRespBean::class.java.classLoader),
            source.readParcelable<TopicModel>(TopicModel::class.java.classLoader),
            source.readString(),
            source.readLong()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(tweetId)
        // Nested Parcelables are written with their class name, which is why the constructor
        // passes each class's loader when reading them back.
        writeParcelable(video, 0)
        writeParcelable(topic, 0)
        writeString(subscript)
        writeLong(count)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DittoBean> = object : Parcelable.Creator<DittoBean> {
            override fun createFromParcel(source: Parcel): DittoBean = DittoBean(source)
            override fun newArray(size: Int): Array<DittoBean?> = arrayOfNulls(size)
        }
    }
}
