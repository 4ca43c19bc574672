/*
 * Rank statistics for a user: the user model plus counts labelled total, top1, top5 and top10,
 * parsed from JSON or parcelled.
 */
package com.lorrenia.quasato.profile.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.UserModel

class UserRankRecordsBean() : Parcelable {
    @JvmField
    @SerializedName("user")
    var userModel: UserModel? = null

    /**
     * Each count defaults to 0 when it is absent from the JSON.
     */
    @JvmField
    @SerializedName("rank_num_total")
    var rankNumTotal: Int = 0

    @JvmField
    @SerializedName("rank_num_top1")
    var rankNumTopOne: Int = 0

    @JvmField
    @SerializedName("rank_num_top5")
    var rankNumTopFive: Int = 0

    @JvmField
    @SerializedName("rank_num_top10")
    var rankNumTopTen: Int = 0

    /**
     * Reads the user first, then the four counts in the order writeToParcel writes them. Adding a
     * field means adding it at the same position in both methods.
     */
    constructor(source: Parcel) : this() {
        userModel = source.readParcelable(UserModel::class.java.classLoader)
        rankNumTotal = source.readInt()
        rankNumTopOne = source.readInt()
        rankNumTopFive = source.readInt()
        rankNumTopTen = source.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(userModel, flags)
        dest.writeInt(rankNumTotal)
        dest.writeInt(rankNumTopOne)
        dest.writeInt(rankNumTopFive)
        dest.writeInt(rankNumTopTen)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserRankRecordsBean> = object : Parcelable.Creator<UserRankRecordsBean> {
            override fun createFromParcel(source: Parcel): UserRankRecordsBean {
                return UserRankRecordsBean(source)
            }

            override fun newArray(size: Int): Array<UserRankRecordsBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
