/*
 * Carries a single int, type4, as a composer attachment whose getType is 8. writeToParcel writes
 * only that int and the Parcel constructor reads it back, so a parcel round trip restores type4
 * and nothing else.
 */
package com.lorrenia.quasato.lofter.composer.model

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.lofter.composer.base.ComposerAttachment

class ComposerElement(val type4: Int) : ComposerAttachment() {

    constructor(parcel: Parcel) : this(parcel.readInt())

    override fun getType(): Int {
        return 8
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type4)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ComposerElement> {
        override fun createFromParcel(parcel: Parcel): ComposerElement {
            return ComposerElement(parcel)
        }

        override fun newArray(size: Int): Array<ComposerElement?> {
            return arrayOfNulls(size)
        }
    }
}
