/*
 * Holds a Gson-parsed reply with an error code, an error message and a "data" object describing a
 * random PK window: start, end and server timestamps plus a next-round flag. Both the outer reply
 * and the nested RandomPkInfoBean implement Parcelable, and the outer writer embeds the nested
 * one, so the whole tree can travel in a Bundle or Intent. Each parcel constructor reads fields in
 * exactly the order its writeToParcel writes them.
 */
package com.lorrenia.livelib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class LiveRandomPkInfoBean() : Parcelable {
    @SerializedName("error_msg")
    var errorMsg: String? = ""

    @SerializedName("error")
    var errorCode: Int = 0

    @SerializedName("data")
    var randomPkInfo: RandomPkInfoBean? = null

    /**
     * Reads errorCode before errorMsg to mirror writeToParcel, since swapping either side misreads
     * everything after it. The nested class loader lets the Parcel resolve RandomPkInfoBean, and a
     * null randomPkInfo comes back as null.
     */
    constructor(parcel: Parcel) : this() {
        errorCode = parcel.readInt()
        errorMsg = parcel.readString()
        randomPkInfo = parcel.readParcelable(RandomPkInfoBean::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(errorCode)
        parcel.writeString(errorMsg)
        parcel.writeParcelable(randomPkInfo, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    class RandomPkInfoBean() : Parcelable {
        /**
         * 开始时间（时间戳）
         */
        @SerializedName("open_time")
        var startTime: Long = 0

        /**
         * 结束时间（时间戳）
         */
        @SerializedName("end_time")
        var endTime: Long = 0

        /**
         * 是否还有下一次
         */
        @SerializedName("is_next")
        var isHaveNext: Boolean = false

        /**
         * 服务器时间
         */
        @SerializedName("server_time")
        var serverTime: Long = 0

        constructor(parcel: Parcel) : this() {
            startTime = parcel.readLong()
            endTime = parcel.readLong()
            // Any nonzero byte reads as true, while writeToParcel only emits 1 or 0.
            isHaveNext = parcel.readByte() != 0.toByte()
            serverTime = parcel.readLong()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(startTime)
            parcel.writeLong(endTime)
            parcel.writeByte(if (isHaveNext) 1 else 0)
            parcel.writeLong(serverTime)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR so that Parcel can find it by reflection when it rebuilds the nested bean.
         */
        companion object CREATOR : Parcelable.Creator<RandomPkInfoBean> {
            override fun createFromParcel(parcel: Parcel): RandomPkInfoBean {
                return RandomPkInfoBean(parcel)
            }

            override fun newArray(size: Int): Array<RandomPkInfoBean?> {
                return arrayOfNulls(size)
            }
        }


    }

    companion object CREATOR : Parcelable.Creator<LiveRandomPkInfoBean> {
        override fun createFromParcel(parcel: Parcel): LiveRandomPkInfoBean {
            return LiveRandomPkInfoBean(parcel)
        }

        override fun newArray(size: Int): Array<LiveRandomPkInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
