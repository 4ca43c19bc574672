/*
 * Holds one recorded segment of a capture: its output file, time range, filter and face-theme
 * beans, props id, speed, ghost picture path and record mode, and carries it across a Parcel. The
 * parcel constructor reads the fields in exactly the order writeToParcel writes them. CREATOR
 * routes unparcelling through that constructor.
 */
package com.quasato.lorrenia.capturefacade.bean

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.video.model.RecordFilterBean

data class CaptureSegmentInfo(@JvmField var videoOutputPath: String,
                              @JvmField var startTimeMs: Long,
                              @JvmField var endTimeMs: Long = 0L,
                              @JvmField var filterBean: RecordFilterBean? = null,
                              @JvmField var faceThemeBean: RecordFilterBean? = null,
                              @JvmField var propsId: Long = 0L,
                              @JvmField var speed: Int = 0,
                              @JvmField var ghostPicturePath: String,
                              @JvmField @CaptureRecordMode var recordMode: Int = CaptureRecordModeInt.MODE_UNKNOWN) : Parcelable {
    /**
     * Reads must mirror writeToParcel field by field. A string written as null comes back as ""
     * rather than null, because the non-null String parameters need a value.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readLong(),
            parcel.readLong(),
            parcel.readParcelable(RecordFilterBean::class.java.classLoader),
            parcel.readParcelable(RecordFilterBean::class.java.classLoader),
            parcel.readLong(),
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(videoOutputPath)
        parcel.writeLong(startTimeMs)
        parcel.writeLong(endTimeMs)
        // writeParcelable stores the bean's class name along with its data, so readParcelable can
        // rebuild it with RecordFilterBean's class loader. A null bean is written as null and
        // reads back as null.
        parcel.writeParcelable(filterBean, flags)
        parcel.writeParcelable(faceThemeBean, flags)
        parcel.writeLong(propsId)
        parcel.writeInt(speed)
        parcel.writeString(ghostPicturePath)
        // recordMode is written last to match the final readInt in the parcel constructor;
        // swapping it with speed would silently exchange the two ints.
        parcel.writeInt(recordMode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CaptureSegmentInfo> {
        override fun createFromParcel(parcel: Parcel): CaptureSegmentInfo {
            return CaptureSegmentInfo(parcel)
        }

        override fun newArray(size: Int): Array<CaptureSegmentInfo?> {
            return arrayOfNulls(size)
        }
    }

}
