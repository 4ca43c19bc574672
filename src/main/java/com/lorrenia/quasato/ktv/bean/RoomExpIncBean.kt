/*
 * Extends RoomExpBean with an increment event: the change amount, its type code, its time as a
 * double and a message id. Parceling writes the parent's three ints first and then these four
 * fields, and reading follows the same order.
 */
package com.lorrenia.quasato.ktv.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class RoomExpIncBean : RoomExpBean {

    /**
     * {
     *   "increment": 2,                // 变化, int 类型
     *   "increment_time": 1594521807194.3955,  // 变化的时间, double 类型
     *   "msg_id": "1592964147367064738",    //消息 id
     *   "type": "f"                    // f 代表免费，c 代表付费
     * }
     */

    @SerializedName("increment")
    @JvmField
    var increment: Int = 0

    /**
     * Compared against TYPE_FREE or TYPE_COST. It defaults to "" but may be restored from a parcel
     * as null.
     */
    @SerializedName("type")
    @JvmField
    var type: String? = ""

    @SerializedName("increment_time")
    @JvmField
    var incrementTime: Double = 0.0

    /**
     * Gson reads the quoted number shown in the JSON sample into this Long.
     */
    @SerializedName("msg_id")
    @JvmField
    var msgId: Long = 0

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel) {
        increment = parcel.readInt()
        type = parcel.readString()
        incrementTime = parcel.readDouble()
        msgId = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeInt(increment)
        parcel.writeString(type)
        parcel.writeDouble(incrementTime)
        parcel.writeLong(msgId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val TYPE_FREE = "f"
        const val TYPE_COST = "c"

        /**
         * Declaring its own CREATOR makes unparceling produce a RoomExpIncBean rather than the
         * parent type.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<RoomExpIncBean> = object : Parcelable.Creator<RoomExpIncBean> {
            override fun createFromParcel(parcel: Parcel): RoomExpIncBean {
                return RoomExpIncBean(parcel)
            }

            override fun newArray(size: Int): Array<RoomExpIncBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
