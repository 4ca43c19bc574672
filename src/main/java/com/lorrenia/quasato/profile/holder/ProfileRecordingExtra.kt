/*
 * Subtype of ProfileRecordingItem that adds no fields. Its own CREATOR makes unparcelling produce
 * this type through the inherited Parcel constructor.
 */
package com.lorrenia.quasato.profile.holder

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.general.bean.Recordings

class ProfileRecordingExtra : ProfileRecordingItem {
    constructor() : super()
    constructor(src: Recordings) : super(src)
    constructor(src: Parcel) : super(src)

    companion object {
        // @JvmField exposes CREATOR as a static field, which Android's Parcelable lookup requires.
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProfileRecordingExtra> {
            override fun createFromParcel(parcel: Parcel): ProfileRecordingExtra = ProfileRecordingExtra(parcel)
            override fun newArray(size: Int): Array<ProfileRecordingExtra?> = arrayOfNulls(size)
        }
    }
}
