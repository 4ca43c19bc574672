/*
 * Holds a rank title, a daily flag and a remaining-time value, parcelled in the order title, flag,
 * time using the framework's boolean extensions.
 */
package com.lorrenia.quasato.bean

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.framework.utils.extensions.readBoolean
import com.lorrenia.framework.utils.extensions.writeBoolean

class RankTitleBean(var title: String? = null,
                    var isDaily: Boolean = false,
                    var leftTime: Long? = null) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readBoolean(),
            parcel.readLong()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeBoolean(isDaily)
        // A Parcel long can't be null, so a null leftTime is written as 0. After a round trip it
        // reads back as 0 rather than null.
        parcel.writeLong(leftTime ?: 0L)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RankTitleBean> {
        override fun createFromParcel(parcel: Parcel): RankTitleBean {
            return RankTitleBean(parcel)
        }

        override fun newArray(size: Int): Array<RankTitleBean?> {
            return arrayOfNulls(size)
        }
    }


}
