/*
 * Extends UserModel with a list of role ids for party rankings and keeps it through both Gson and
 * Parcel, with roles written after UserModel's own parcel fields.
 */
package com.lorrenia.quasato.online.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.UserModel

class PartyRankingUserModel : UserModel {

    @SerializedName("roles")
    var roles: ArrayList<Int>? = ArrayList()

    constructor()

    /**
     * super reads UserModel's fields first, so roles must stay last in writeToParcel; as? gives
     * null rather than throwing when the read value is not an ArrayList.
     */
    constructor(parcel: Parcel) : super(parcel) {
        @Suppress("UNCHECKED_CAST")
        roles = parcel.readArrayList(Int::class.java.classLoader) as? ArrayList<Int>
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeList(roles)
    }

    companion object CREATOR : Parcelable.Creator<PartyRankingUserModel> {
        override fun createFromParcel(parcel: Parcel): PartyRankingUserModel {
            return PartyRankingUserModel(parcel)
        }

        override fun newArray(size: Int): Array<PartyRankingUserModel?> {
            return arrayOfNulls(size)
        }
    }
}
