/*
 * Carries a tweet's data source, index, grade, r_info, topic id and push id, which can be set by
 * Gson through the @SerializedName fields, by the secondary constructor or from a Parcel.
 * writeToParcel and the parcel constructor use one fixed field order, so a field added to one must
 * be added to the other in the same position. The companion's toParams copies the fields into a
 * request parameter map under their JSON names, except for the grade.
 */
package com.lorrenia.quasato.tweet.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class TweetTrendLogBean() : Parcelable {

    @JvmOverloads
    constructor(data_source: String?,
                index: String?,
                data_grade: Int?,
                rInfo: String?,
                topicId: String?,
                pushId: String? = "") : this() {
        this.data_source = data_source
        this.index = index
        this.data_grade = data_grade
        this.rInfo = rInfo
        this.topicId = topicId
        this.pushId = pushId
    }

    constructor(parcel: Parcel) : this() {
        data_source = parcel.readString()
        index = parcel.readString()
        // Pairs with writeValue in writeToParcel so that a null grade stays null, and the safe
        // cast gives null for anything that is not an Int.
        data_grade = parcel.readValue(Int::class.java.classLoader) as? Int
        rInfo = parcel.readString()
        topicId = parcel.readString()
        pushId = parcel.readString()
    }

    @SerializedName("data_source")
    var data_source: String? = null
        /**
         * The private setter means that after construction only the constructors or Gson, through
         * reflection, can set data_source; rInfo is handled the same way.
         */
        private set
    @SerializedName("data_source_index")
    @JvmField
    var index: String? = null
    @SerializedName("data_grade")
    @JvmField
    var data_grade: Int? = null
    @SerializedName("r_info")
    var rInfo: String? = null
        private set

    @SerializedName("data_topic_id")
    @JvmField
    var topicId: String? = null

    @SerializedName("push_id")
    @JvmField
    var pushId: String? = null

    /**
     * The write order here is the read order of the parcel constructor: data_source, index,
     * data_grade, rInfo, topicId, pushId.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(data_source)
        parcel.writeString(index)
        parcel.writeValue(data_grade)
        parcel.writeString(rInfo)
        parcel.writeString(topicId)
        parcel.writeString(pushId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TweetTrendLogBean> {
        override fun createFromParcel(parcel: Parcel): TweetTrendLogBean {
            return TweetTrendLogBean(parcel)
        }

        override fun newArray(size: Int): Array<TweetTrendLogBean?> {
            return arrayOfNulls(size)
        }

        /**
         * Adds the bean's fields to map, whatever its value type, and returns that same map. A null
         * bean leaves it unchanged. data_grade goes out under "adult_content", not under its JSON name.
         */
        @Suppress("UNCHECKED_CAST")
        fun toParams(map: MutableMap<String, *>, bean: TweetTrendLogBean?): Map<String, Any?> {
            return (map as MutableMap<String, Any?>).apply {
                bean?.run {
                    put("data_source", data_source)
                    put("data_source_index", index)
                    put("adult_content", data_grade)
                    put("data_topic_id", topicId)
                    put("r_info", rInfo)
                    // A push id that is null or empty is left out of the map, while the other five
                    // keys are put even when their values are null.
                    if (!pushId.isNullOrEmpty()){
                        put("push_id", pushId)
                    }

                }
            }
        }
    }
}
