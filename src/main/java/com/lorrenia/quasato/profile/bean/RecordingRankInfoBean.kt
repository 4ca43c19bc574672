/*
 * Rank info for a recording, holding the best rank and a description, parsed from JSON or carried
 * in a Parcel.
 */
package com.lorrenia.quasato.profile.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class RecordingRankInfoBean() : Parcelable {
    /**
     * Stays 50 when the JSON omits rank_best, because Gson keeps the default set by the no-arg
     * constructor.
     */
    @SerializedName("rank_best")
    var rankNum = 50

    @SerializedName("desc")
    var desc: String? = null

    /**
     * desc is read before rankNum to match writeToParcel, even though the fields are declared the
     * other way round.
     */
    constructor(source: Parcel) : this() {
        desc = source.readString()
        rankNum = source.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(desc)
        dest.writeInt(rankNum)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecordingRankInfoBean> = object : Parcelable.Creator<RecordingRankInfoBean> {
            override fun createFromParcel(source: Parcel): RecordingRankInfoBean {
                return RecordingRankInfoBean(source)
            }

            override fun newArray(size: Int): Array<RecordingRankInfoBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
