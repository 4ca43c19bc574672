/*
 * Wraps one ActivityRecord from the activity_record JSON key and parcels it as a single nested
 * Parcelable, null included.
 */
package com.lorrenia.quasato.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class RecordingActivityBean() : Parcelable {

    @SerializedName("activity_record")
    var activityRecord: ActivityRecord? = null

    constructor(parcel: Parcel) : this() {
        activityRecord = parcel.readParcelable(ActivityRecord::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(activityRecord, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecordingActivityBean> {
        /**
         * These activity type codes live on the CREATOR companion, so callers reach them as
         * RecordingActivityBean.ACTIVITY_TYPE_NORMAL and so on. The parcel code here does not read
         * them.
         */
        const val ACTIVITY_TYPE_NORMAL = 0
        const val ACTIVITY_TYPE_STAR_SONG = 1
        const val ACTIVITY_TYPE_SUPERSTAR_SONG = 2

        override fun createFromParcel(parcel: Parcel): RecordingActivityBean {
            return RecordingActivityBean(parcel)
        }

        override fun newArray(size: Int): Array<RecordingActivityBean?> {
            return arrayOfNulls(size)
        }
    }

}
