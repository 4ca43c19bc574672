package com.lorrenia.quasato.profile.holder

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.general.bean.Recordings

class ProfileItem : ProfileRecordingBase {

    constructor() : super()
    constructor(src: Recordings) : super(src)
    /**
     * Property initializers run before this body, so the values read here are not reset to null.
     */
    constructor(src: Parcel) : super(src) {
        // The read order must match writeToParcel: superclass fields first, then text1, then
        // text2.
        text1 = src.readString()
        text2 = src.readString()
    }

    var text1: String? = null
    var text2: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(text1)
        parcel.writeString(text2)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProfileItem> {
            override fun createFromParcel(parcel: Parcel): ProfileItem = ProfileItem(parcel)
            override fun newArray(size: Int): Array<ProfileItem?> = arrayOfNulls(size)
        }
    }
}
