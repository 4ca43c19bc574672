/*
 * A topic record filled by Gson from the server JSON keys and also passed between Android
 * components through a Parcel. The fields page, pos, isSelected, isShow and logIndex have no
 * SerializedName, so Gson maps them by field name. Unparcelling depends on position: the parcel
 * constructor reads values in exactly the order that writeToParcel writes them. Adding, removing
 * or reordering a field therefore means changing both in step.
 */
package com.lorrenia.quasato.general.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TopicModel(
    @SerializedName("topic_id")
    @JvmField val topicId: String?,
    @SerializedName("description")
    @JvmField val description: String?,
    @SerializedName("name")
    @JvmField val name: String?,
    @SerializedName("origin")
    @JvmField val origin: String?,
    @SerializedName("link")
    @JvmField val actionUrl: String?,
    @SerializedName("popularity")
    @JvmField val popNum: Long,
    @SerializedName("cover_img")
    @JvmField val coverUrl: String?,
    @SerializedName("post_num")
    @JvmField val hotNum: Int,
    @SerializedName("sm_num")
    @JvmField val smPostNum: Long,
    @SerializedName("r_info")
    var rInfo: String? = null,
    @SerializedName("page_style")
    @JvmField val pageStyle: Int?,
    @SerializedName("buttons")
    @JvmField val buttons: List<TopicButton>?, //按钮
    var page: Int,
    var pos: Int,
    var isSelected: Boolean = false,
    var isShow: Boolean = false,
    var logIndex: Int
) : Parcelable {
    /**
     * Builds a model that holds only an id. Every other field is null, zero or false, and rInfo is
     * passed explicitly as null.
     */
    constructor(topicId: String?) : this(topicId, null, null, null, null, 0L, null, 0, 0, null, null, null, 0, 0, false, false, 0)

    companion object CREATOR : Parcelable.Creator<TopicModel> {
        override fun createFromParcel(parcel: Parcel): TopicModel {
            return TopicModel(parcel)
        }

        override fun newArray(size: Int): Array<TopicModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Values come back purely by position, so a mismatch with writeToParcel shifts every later
     * field. readValue is paired with writeValue for pageStyle. readArrayList is paired with
     * writeList, so a null buttons list comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readArrayList(TopicButton::class.java.classLoader) as List<TopicButton>?,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(topicId)
        parcel.writeString(description)
        parcel.writeString(name)
        parcel.writeString(origin)
        parcel.writeString(actionUrl)
        parcel.writeLong(popNum)
        parcel.writeString(coverUrl)
        parcel.writeInt(hotNum)
        parcel.writeLong(smPostNum)
        parcel.writeString(rInfo)
        // writeValue keeps a null pageStyle readable on the other side
        parcel.writeValue(pageStyle)
        parcel.writeList(buttons)
        parcel.writeInt(page)
        parcel.writeInt(pos)
        // Each Boolean takes one byte, 1 or 0, and is read back as true for any nonzero byte.
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeByte(if (isShow) 1 else 0)
        parcel.writeInt(logIndex)
    }

    override fun describeContents(): Int {
        return 0
    }
}
