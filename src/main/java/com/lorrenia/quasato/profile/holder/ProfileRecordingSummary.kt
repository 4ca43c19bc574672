/*
 * Recording type with no fields of its own. Its CREATOR makes unparcelling return this type, and
 * all reading is left to the superclass Parcel constructor.
 */
package com.lorrenia.quasato.profile.holder

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.general.bean.Recordings

class ProfileRecordingSummary : ProfileRecordingBase {
    constructor() : super()
    constructor(src: Recordings) : super(src)
    constructor(src: Parcel) : super(src)

    companion object {
        // @JvmField exposes CREATOR as a static field, as Android's Parcelable lookup requires.
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProfileRecordingSummary> {
            override fun createFromParcel(parcel: Parcel): ProfileRecordingSummary = ProfileRecordingSummary(parcel)
            override fun newArray(size: Int): Array<ProfileRecordingSummary?> = arrayOfNulls(size)

        }
    }
}
