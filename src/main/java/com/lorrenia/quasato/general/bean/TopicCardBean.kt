/*
 * Holds a topic card's title, content, background image and nested TopicModel, filled by Gson and
 * carried between components as a Parcelable. The three strings and then the model are written and
 * read in the same order. dataIndex is Transient, so Gson ignores it, and it is never parcelled,
 * so a card rebuilt from a parcel has dataIndex null.
 */
package com.lorrenia.quasato.general.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TopicCardBean() : Parcelable {
    /**
     * Null until set outside JSON parsing. Neither Gson nor a parcel copy fills it.
     */
    @Transient
    var dataIndex: Int? = null

    @JvmField
    @SerializedName("title")
    var title: String? = null

    @JvmField
    @SerializedName("content")
    var content: String? = null

    @JvmField
    @SerializedName("bg_img")
    var background: String? = null

    @JvmField
    @SerializedName("topic")
    var topic: TopicModel? = null


    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        content = parcel.readString()
        background = parcel.readString()
        // TopicModel's class loader lets the Parcel find the nested type. If writeToParcel wrote a
        // null topic, this reads back null.
        topic = parcel.readParcelable(TopicModel::class.java.classLoader)
    }

    /**
     * The nested topic is written last, matching where the Parcel constructor reads it, and flags
     * is passed on to its own writeToParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(background)
        parcel.writeParcelable(topic, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TopicCardBean> {
        override fun createFromParcel(parcel: Parcel): TopicCardBean {
            return TopicCardBean(parcel)
        }

        override fun newArray(size: Int): Array<TopicCardBean?> {
            return arrayOfNulls(size)
        }
    }

}
