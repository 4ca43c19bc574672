/*
 * Adds a list of role ints to UserModel and carries it across Parcels. writeToParcel appends roles
 * after the superclass data. The Parcel constructor reads them back at that same position and adds
 * them to the list, which starts empty, so it stays empty if the read is not an ArrayList.
 */
package com.lorrenia.livelib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.UserModel

class LiveCurrentTopGiftBean : UserModel {

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel) {
        (parcel.readArrayList(Int::class.java.classLoader) as? ArrayList<Int>)?.let { roles.addAll(it) }
    }

    @SerializedName("roles")
    val roles = ArrayList<Int>()

    companion object CREATOR : Parcelable.Creator<LiveCurrentTopGiftBean> {
        override fun createFromParcel(parcel: Parcel): LiveCurrentTopGiftBean = LiveCurrentTopGiftBean(parcel)

        override fun newArray(size: Int): Array<LiveCurrentTopGiftBean?> = arrayOfNulls(size)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeList(roles)
    }
}
