/*
 * Represents one ranking row: the user, their numeric rank and a score kept as text, each of them
 * nullable. Gson fills it from JSON, and the parcel constructor and writeToParcel move the three
 * fields in the order user, rank, score.
 */
package com.lorrenia.quasato.familylib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.UserModel

class FamilyRankUserBean(@SerializedName("user") val user: UserModel?,
                         @SerializedName("rank") val rank: Int?,
                         @SerializedName("score") val rankScore: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(UserModel::class.java.classLoader),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(user, flags)
        // writeValue tags the type so that a null rank survives. The reader's safe cast turns it
        // back into null or an Int.
        parcel.writeValue(rank)
        parcel.writeString(rankScore)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FamilyRankUserBean> = object : Parcelable.Creator<FamilyRankUserBean> {
            override fun createFromParcel(source: Parcel): FamilyRankUserBean {
                return FamilyRankUserBean(source)
            }

            override fun newArray(size: Int): Array<FamilyRankUserBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
