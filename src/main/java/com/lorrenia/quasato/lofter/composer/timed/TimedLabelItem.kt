/*
 * Parcelable composer attachment with type code 7 that holds optional start and end times and a
 * label. Any of the three may be null.
 */
package com.lorrenia.quasato.lofter.composer.timed

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.lofter.composer.base.ComposerAttachment

class TimedLabelItem(val startTime: Float?, val endTime: Float?, val label: String?) : ComposerAttachment() {

    /**
     * readValue keeps a null marker, so null times survive the round trip; as? Float turns any
     * non-Float value into null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readString()
    ) {
    }

    /**
     * The write order must match the read order in the parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(startTime)
        parcel.writeValue(endTime)
        parcel.writeString(label)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun getType(): Int = 7

    companion object CREATOR : Parcelable.Creator<TimedLabelItem> {
        override fun createFromParcel(parcel: Parcel): TimedLabelItem {
            return TimedLabelItem(parcel)
        }

        override fun newArray(size: Int): Array<TimedLabelItem?> {
            return arrayOfNulls(size)
        }
    }

}
