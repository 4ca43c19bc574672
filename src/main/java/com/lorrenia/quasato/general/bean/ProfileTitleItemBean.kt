/*
 * Holds one item of the profile header's scrolling counters: a name, deep link, key, total count
 * and new count, read by Gson and sent through Parcels. The parcel constructor reads exactly what
 * writeToParcel writes: three strings and then two ints, in one fixed order.
 */
package com.lorrenia.quasato.general.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Profile 页面顶部信息滚动条
 */
class ProfileTitleItemBean() : Parcelable {

    @SerializedName("name")
    var name: String? = null
    @SerializedName("deep_link_url")
    var deepLinkUrl: String? = null
    @SerializedName("key")
    var key: String? = null
    /**
     * Both counts default to 0 when the JSON leaves them out.
     */
    @SerializedName("all_num")
    var allNum: Int = 0
    @SerializedName("new_num")
    var newNum: Int = 0

    companion object CREATOR : Parcelable.Creator<ProfileTitleItemBean> {
        override fun createFromParcel(parcel: Parcel): ProfileTitleItemBean {
            return ProfileTitleItemBean(parcel)
        }

        override fun newArray(size: Int): Array<ProfileTitleItemBean?> {
            return arrayOfNulls(size)
        }

        /**
         * 关注
         */
        const val TYPE_FOLLOWEE = "followee"
        /**
         * 粉丝
         */
        const val TYPE_FOLLOWER = "follower"
        /**
         * 礼物
         */
        const val TYPE_GIFT = "gift"
        /**
         * 排行
         */
        const val TYPE_RANK = "rank"
    }

    /**
     * Any change to the order here must be made in writeToParcel too, or the later fields read the
     * wrong values.
     */
    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        deepLinkUrl = parcel.readString()
        key = parcel.readString()
        allNum = parcel.readInt()
        newNum = parcel.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(name)
            writeString(deepLinkUrl)
            writeString(key)
            writeInt(allNum)
            writeInt(newNum)
        }
    }
}
