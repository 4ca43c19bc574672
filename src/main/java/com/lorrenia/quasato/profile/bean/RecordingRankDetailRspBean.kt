/*
 * Response for a recording's rank detail, bundling the recording, its rank info, its share info
 * and an action URL. It can be parsed by Gson or passed between components as a Parcel, and the
 * constructor and writeToParcel must keep the same field order.
 */
package com.lorrenia.quasato.profile.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.Recordings

class RecordingRankDetailRspBean() : Parcelable {
    @SerializedName("recording_detail")
    var recording: Recordings? = null

    @SerializedName("rank_info")
    var rankInfo: RecordingRankInfoBean? = null

    @SerializedName("share_info")
    var shareInfo: RankShareInfo? = null

    /**
     * Defaults to an empty string, but Gson sets it to null when the JSON holds an explicit null,
     * so callers should not assume it is non-null.
     */
    @SerializedName("action_url")
    var actionUrl: String? = ""

    /**
     * Reads in the order the fields were written. Each nested bean must itself be Parcelable, and
     * a null child round-trips as null.
     */
    constructor(source: Parcel) : this() {
        recording = source.readParcelable(Recordings::class.java.classLoader)
        rankInfo = source.readParcelable(RecordingRankInfoBean::class.java.classLoader)
        shareInfo = source.readParcelable(RankShareInfo::class.java.classLoader)
        actionUrl = source.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(recording, flags)
        dest.writeParcelable(rankInfo, flags)
        dest.writeParcelable(shareInfo, flags)
        dest.writeString(actionUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecordingRankDetailRspBean> = object : Parcelable.Creator<RecordingRankDetailRspBean> {
            override fun createFromParcel(source: Parcel): RecordingRankDetailRspBean {
                return RecordingRankDetailRspBean(source)
            }

            override fun newArray(size: Int): Array<RecordingRankDetailRspBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
