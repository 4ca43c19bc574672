/*
 * Holds a recording activity's type, ID, texts, image URL, share info and award list. It is filled
 * from JSON through the Gson names and passed between Android components as a Parcelable. The
 * parcel constructor reads the fields in the exact order writeToParcel writes them, so the two
 * must change together.
 */
package com.lorrenia.quasato.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class ActivityRecord() : Parcelable {

    @SerializedName("activity_type")
    var activityType: Int? = 0
    @SerializedName("activity_recording_id")
    var recordingStartId: Int? = 0
    @SerializedName("title")
    var title: String? = ""
    @SerializedName("info")
    var info: String? = ""
    @SerializedName("desc")
    var desc: String? = ""
    @SerializedName("img_url")
    var imgUrl: String? = ""
    @SerializedName("share_info")
    var shareInfo: RecordingActivityShareInfo? = null
    @SerializedName("awards")
    var awards: List<RecordingActivityAwads>? = null

    constructor(parcel: Parcel) : this() {
        // readValue keeps a null Int as null, and the safe cast also yields null if the parcel
        // holds a value of another type in that slot.
        activityType = parcel.readValue(Int::class.java.classLoader) as? Int
        recordingStartId = parcel.readValue(Int::class.java.classLoader) as? Int
        title = parcel.readString()
        info = parcel.readString()
        desc = parcel.readString()
        imgUrl = parcel.readString()
        shareInfo = parcel.readParcelable(RecordingActivityShareInfo::class.java.classLoader)
        // Reads the list with the award CREATOR. A null list written by writeTypedList comes back
        // as null, not as an empty list.
        awards = parcel.createTypedArrayList(RecordingActivityAwads.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(activityType)
        parcel.writeValue(recordingStartId)
        parcel.writeString(title)
        parcel.writeString(info)
        parcel.writeString(desc)
        parcel.writeString(imgUrl)
        parcel.writeParcelable(shareInfo, flags)
        parcel.writeTypedList(awards)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ActivityRecord> {
        override fun createFromParcel(parcel: Parcel): ActivityRecord {
            return ActivityRecord(parcel)
        }

        override fun newArray(size: Int): Array<ActivityRecord?> {
            return arrayOfNulls(size)
        }
    }
}
