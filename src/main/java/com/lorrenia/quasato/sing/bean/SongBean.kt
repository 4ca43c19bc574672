/*
 * Song model for the sing screens that extends the general SongBean with a stage name, recording
 * ids, recommendation text, a ranked list of recordings, and a teach recording with its text. The
 * parcel holds the parent's fields first, through super, then these seven in a fixed order, so the
 * Parcel constructor and writeToParcel must stay in step.
 */
package com.lorrenia.quasato.sing.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.Recordings

class SongBean : com.lorrenia.quasato.general.bean.SongBean {
    /**
     * 艺人
     */
    @SerializedName("stage_name")
    @JvmField
    var stageName: String? = null

    @SerializedName("recording_id")
    @JvmField
    var recordingId: String? = null

    @SerializedName("recommend_desc")
    @JvmField
    var recommenDesc: String? = null

    @SerializedName("rank_list")
    @JvmField
    var rankList: List<Recordings>? = null

    @SerializedName("recommend_recording_id")
    @JvmField
    var recommendRecordingId: String? = null

    @SerializedName("teach")
    @JvmField
    var teachRecording: Recordings? = null

    @SerializedName("teach_desc")
    @JvmField
    var teachDesc: String? = null

    /**
     * super(parcel) reads the parent's fields before these reads start, matching
     * super.writeToParcel being called first.
     */
    constructor(parcel: Parcel) : super(parcel) {
        stageName = parcel.readString()
        recordingId = parcel.readString()
        recommenDesc = parcel.readString()
        rankList = parcel.createTypedArrayList(Recordings.CREATOR)
        recommendRecordingId = parcel.readString()
        teachRecording = parcel.readParcelable(Recordings::class.java.classLoader)
        teachDesc = parcel.readString()
    }

    constructor() : super()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(stageName)
        parcel.writeString(recordingId)
        parcel.writeString(recommenDesc)
        parcel.writeTypedList(rankList)
        parcel.writeString(recommendRecordingId)
        parcel.writeParcelable(teachRecording, flags)
        parcel.writeString(teachDesc)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SongBean> = object : Parcelable.Creator<SongBean> {
            override fun createFromParcel(parcel: Parcel): SongBean {
                return SongBean(parcel)
            }

            override fun newArray(size: Int): Array<SongBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
