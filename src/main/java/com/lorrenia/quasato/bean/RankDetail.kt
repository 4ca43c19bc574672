/*
 * Carries one ranking entry (a user, a rank badge and a recording) that Gson fills from JSON keys
 * and Android can pass between components in a Parcel. Each Parcelable writes its fields in a
 * fixed order, and its Parcel constructor reads them back in that same order. The nested Rank is
 * parcelled inside RankDetail through writeParcelable and readParcelable.
 */
package com.lorrenia.quasato.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.user.model.UserModel

class RankDetail() : Parcelable {
    @SerializedName("user")
    var user: UserModel? = null
    @SerializedName("rank")
    var rank: Rank? = null
    @SerializedName("recording_detail")
    var recordingDetail: Recordings? = null

    /**
     * Reads must follow the order writeToParcel writes: user first, then rank, then recording detail.
     */
    constructor(parcel: Parcel) : this() {
        // Each nested value is read with its own class's loader so the Parcel can find that
        // class's CREATOR. A value written as null comes back as null.
        user = parcel.readParcelable(UserModel::class.java.classLoader)
        rank = parcel.readParcelable(Rank::class.java.classLoader)
        recordingDetail = parcel.readParcelable(Recordings::class.java.classLoader)
    }

    /**
     * Holds the rank badge. isTop is packed into one byte: true is written as 1 and false as 0,
     * and any nonzero byte reads back as true.
     */
    class Rank() : Parcelable {

        @SerializedName("is_top")
        var isTop: Boolean = false
        @SerializedName("title")
        var title: String? = null

        constructor(parcel: Parcel) : this() {
            isTop = parcel.readByte() != 0.toByte()
            title = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeByte(if (isTop) 1 else 0)
            parcel.writeString(title)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Rank> {
            override fun createFromParcel(parcel: Parcel): Rank {
                return Rank(parcel)
            }

            override fun newArray(size: Int): Array<Rank?> {
                return arrayOfNulls(size)
            }
        }

    }

    // recordingDetail is written last
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(user, flags)
        parcel.writeParcelable(rank, flags)
        parcel.writeParcelable(recordingDetail, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RankDetail> {
        override fun createFromParcel(parcel: Parcel): RankDetail {
            return RankDetail(parcel)
        }

        override fun newArray(size: Int): Array<RankDetail?> {
            return arrayOfNulls(size)
        }
    }

}
