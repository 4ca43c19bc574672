/*
 * A song row for the pick-song lists that extends SongBean with stage name, recording ids, a
 * recommendation text, a ranked recording list and a teaching recording, all filled by Gson. When
 * parceled, the SongBean part is written first through super, then these fields. The Parcel
 * constructor reads them back in that same order.
 */
package com.lorrenia.recorder.recorderlib.picksong.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.SongBean

class RecordPickSongBean : SongBean {
    @JvmField
    @SerializedName("stage_name")
    var stageName: String? = null

    @JvmField
    @SerializedName("recording_id")
    var recordingId: String? = null

    @JvmField
    @SerializedName("recommend_desc")
    var recommenDesc: String? = null

    @JvmField
    @SerializedName("rank_list")
    var rankList: List<Recordings>? = null

    @JvmField
    @SerializedName("recommend_recording_id")
    var recommendRecordingId: String? = null

    @JvmField
    @SerializedName("teach")
    var teachRecording: Recordings? = null

    @JvmField
    @SerializedName("teach_desc")
    var teachDesc: String? = null

    /**
     * super(parcel) must consume exactly what super.writeToParcel wrote, so the reads below start
     * at the right place.
     */
    constructor(parcel: Parcel) : super(parcel) {
        stageName = parcel.readString()
        recordingId = parcel.readString()
        recommenDesc = parcel.readString()
        // The items are rebuilt with Recordings.CREATOR; a null list written by writeTypedList
        // reads back as null.
        rankList = parcel.createTypedArrayList(Recordings.CREATOR)
        recommendRecordingId = parcel.readString()
        // The class name written by writeParcelable picks the type, loaded with this class loader;
        // a null teachRecording reads back as null.
        teachRecording = parcel.readParcelable(Recordings::class.java.classLoader)
        teachDesc = parcel.readString()
    }

    /**
     * Lets the object be created without a Parcel, as Gson does when deserializing.
     */
    constructor()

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
        val CREATOR = object : Parcelable.Creator<RecordPickSongBean> {
            override fun createFromParcel(parcel: Parcel): RecordPickSongBean {
                return RecordPickSongBean(parcel)
            }

            override fun newArray(size: Int): Array<RecordPickSongBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
