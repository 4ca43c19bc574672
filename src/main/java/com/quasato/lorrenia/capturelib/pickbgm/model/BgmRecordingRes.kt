/*
 * A page of recordings that adds the "show_video" flag used by RecordingResMapper. Its parcel form
 * is a single marker int: writing always emits 1. Reading a non-zero marker gives a newly
 * constructed instance, and reading 0 gives null.
 */
package com.quasato.lorrenia.capturelib.pickbgm.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.list.PageResponse

class BgmRecordingRes: PageResponse<Recordings?>(), Parcelable {
    @SerializedName("show_video")
    var isShowVideo: Boolean? = false
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<BgmRecordingRes> {
        override fun createFromParcel(parcel: Parcel): BgmRecordingRes? {
            var res: BgmRecordingRes? = null
            if (parcel.readInt() != 0) {
                res = BgmRecordingRes()
            }
            return res
        }

        override fun newArray(size: Int): Array<BgmRecordingRes?> {
            return arrayOfNulls(size)
        }
    }
}
