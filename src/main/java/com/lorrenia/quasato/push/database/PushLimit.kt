/*
 * Holds display limits for each push type, read from JSON through the Gson keys and passed between
 * Android components as a Parcelable. Each limit has one value for priority 0 and one for every
 * other priority. -1 is the default when a key is absent, and the getters turn -2 into 0 and
 * return every other value as stored. The parcel constructor reads fields in the same order that
 * writeToParcel writes them.
 */
package com.lorrenia.quasato.push.database

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PushLimit() : Parcelable {
    @SerializedName("show_type")
    @JvmField
    var showType: String? = null
    @SerializedName("push_type")
    @JvmField
    var pushType: String? = null
    @SerializedName("daily_limit_p0")
    @JvmField
    var dailyLimitP0: Int = -1
    @SerializedName("each_limit_p0")
    @JvmField
    var eachLimitP0: Int = -1
    @SerializedName("daily_limit_other")
    @JvmField
    var dailyLimitOther: Int = -1
    @SerializedName("each_limit_other")
    @JvmField
    var eachLimitOther: Int = -1

    /**
     * Any priority other than 0, including negative ones, uses the Other fields; e.g.
     * dailyLimitOther -2 gives 0 for priority 3.
     */
    fun getDailyLimit(priority: Int): Int {
        return if (priority == 0) {
            if (dailyLimitP0 == -2) {
                0
            } else {
                dailyLimitP0
            }
        } else {
            if (dailyLimitOther == -2) {
                0
            } else {
                dailyLimitOther
            }
        }
    }

    fun getEachLimit(priority: Int): Int {
        return if (priority == 0) {
            if (eachLimitP0 == -2) {
                0
            } else {
                eachLimitP0
            }
        } else {
            if (eachLimitOther == -2) {
                0
            } else {
                eachLimitOther
            }
        }
    }

    constructor(source: Parcel) : this() {
        // pushType is read before showType, matching writeToParcel; swapping either side would mix
        // up the two strings.
        pushType = source.readString()
        showType = source.readString()
        dailyLimitP0 = source.readInt()
        eachLimitP0 = source.readInt()
        dailyLimitOther = source.readInt()
        eachLimitOther = source.readInt()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(pushType)
        writeString(showType)
        writeInt(dailyLimitP0)
        writeInt(eachLimitP0)
        writeInt(dailyLimitOther)
        writeInt(eachLimitOther)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PushLimit> = object : Parcelable.Creator<PushLimit> {
            override fun createFromParcel(source: Parcel): PushLimit = PushLimit(source)
            override fun newArray(size: Int): Array<PushLimit?> = arrayOfNulls(size)
        }
    }
}
