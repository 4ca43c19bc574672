/*
 * Extends the paged list response with ranking entries and an optional about block from the text
 * JSON key. Parcelling writes the item list, the callback string and then the about bean, and the
 * parcel constructor restores them in that same order.
 */
package com.lorrenia.quasato.familylib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.list.PageResponse

/**
 * 家族排行榜
 */
class FamilyRankBean() : PageResponse<FamilyRankUserBean>(), Parcelable {

    @JvmField
    @SerializedName("text")
    var rankAbout: FamilyRankAboutBean? = null

    constructor(parcel: Parcel) : this() {
        // Builds the list with FamilyRankUserBean's CREATOR. A null list written by writeTypedList
        // reads back as null.
        items = parcel.createTypedArrayList(FamilyRankUserBean.CREATOR)
        callback = parcel.readString()
        rankAbout = parcel.readParcelable(FamilyRankAboutBean::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(items)
        parcel.writeString(callback)
        parcel.writeParcelable(rankAbout, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FamilyRankBean> = object : Parcelable.Creator<FamilyRankBean> {
            override fun createFromParcel(parcel: Parcel): FamilyRankBean {
                return FamilyRankBean(parcel)
            }

            override fun newArray(size: Int): Array<FamilyRankBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
