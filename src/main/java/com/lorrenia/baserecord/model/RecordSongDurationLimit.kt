/*
 * Holds three recording duration limits, read by Gson from the fields collab_freestyle, hook and
 * other, and sends them through a Parcel. There is no Parcel constructor; the CREATOR rebuilds the
 * object directly.
 */
package com.lorrenia.baserecord.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/***
 * 录制限制时长
 * @param freeStyleCollabInviteLimit    自由式合唱可合唱距离
 * @param soloHookLimit    自由式合唱独唱可合唱时长
 * @param defaultLimit 其它默认时长
 */
class RecordSongDurationLimit(
    @SerializedName("collab_freestyle") val freeStyleCollabInviteLimit: Long,
    @SerializedName("hook") val soloHookLimit: Long,
    @SerializedName("other") val defaultLimit: Long
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(freeStyleCollabInviteLimit)
        parcel.writeLong(soloHookLimit)
        parcel.writeLong(defaultLimit)
    }

    companion object CREATOR : Parcelable.Creator<RecordSongDurationLimit> {
        override fun createFromParcel(parcel: Parcel): RecordSongDurationLimit {
            // Kotlin evaluates arguments from left to right, so the three reads match the write
            // order freeStyleCollabInviteLimit, soloHookLimit, defaultLimit.
            return RecordSongDurationLimit(parcel.readLong(), parcel.readLong(), parcel.readLong())
        }

        override fun newArray(size: Int): Array<RecordSongDurationLimit?> {
            return arrayOfNulls(size)
        }
    }
}
