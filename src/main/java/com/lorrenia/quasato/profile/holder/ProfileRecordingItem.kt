/*
 * Open recording type with no fields of its own. It is parcelled entirely by the base classes, and
 * its CREATOR rebuilds it through the Parcel constructor.
 */
package com.lorrenia.quasato.profile.holder

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.general.bean.Recordings

open class ProfileRecordingItem : ProfileRecordingBase {
    constructor() : super()
    constructor(src: Recordings) : super(src)
    constructor(src: Parcel) : super(src)

    companion object {
        // @JvmField makes CREATOR a static field, where Android looks for Parcelable creators.
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProfileRecordingItem> {
            override fun createFromParcel(parcel: Parcel): ProfileRecordingItem = ProfileRecordingItem(parcel)
            override fun newArray(size: Int): Array<ProfileRecordingItem?> = arrayOfNulls(size)
        }
    }
}
