/*
 * Parcelable, Gson-mapped rank position with a jump target and a detail-visibility flag. The
 * secondary constructor and writeToParcel use the same field order (string, string, boolean), and
 * CREATOR wires that constructor into Android's unparceling.
 */
package com.lorrenia.livelib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.utils.extensions.readBoolean
import com.lorrenia.framework.utils.extensions.writeBoolean

data class LiveAnchorRankPos(
    @SerializedName("rank_pos") var rankPos: String?,
    @SerializedName("jump_target") var jumpTarget: String?,
    @SerializedName("is_show_detail_pos") var isShowDetailPos: Boolean
) : Parcelable {
    /**
     * readString may return null, which the nullable rankPos and jumpTarget accept.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readBoolean()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(rankPos)
        parcel.writeString(jumpTarget)
        // Uses the framework writeBoolean extension, which is matched by the readBoolean call in
        // the constructor.
        parcel.writeBoolean(isShowDetailPos)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveAnchorRankPos> {
        override fun createFromParcel(parcel: Parcel): LiveAnchorRankPos {
            return LiveAnchorRankPos(parcel)
        }

        override fun newArray(size: Int): Array<LiveAnchorRankPos?> {
            return arrayOfNulls(size)
        }
    }
}
