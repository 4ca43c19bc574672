/*
 * Holds a user's rank response, mapped from JSON through Gson field names, and flattens it into a
 * Parcel so it can be passed between Android components. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order: description, share info, rank
 * records, a flagged and sized recording list, a flagged family model, then callback. If one side
 * changes alone, every later read is misaligned.
 */
package com.lorrenia.quasato.profile.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.share.model.ShareRecommendFamilyModel

class UserRankRspBean(@SerializedName("desc") var rankDesc: String? = null,
                      @SerializedName("share_info") var shareInfo: RankShareInfo? = null,
                      @SerializedName("rank_info") var rankRecords: UserRankRecordsBean? = null,
                      @SerializedName("rank_recording_list") var rankRecordingList: ArrayList<Recordings>? = null,
                      @SerializedName("recommend_family") var recommendFamily: ShareRecommendFamilyModel? = null,
                      @SerializedName("callback") var callback: String? = null) : Parcelable {
    /**
     * Zero means no special contents such as file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(rankDesc)
        dest.writeParcelable(shareInfo, flags)
        dest.writeParcelable(rankRecords, flags)
        // A null list is written as a single 0. A non-null list is written as 1, then its size,
        // then each element, so an empty list (1, 0) stays distinct from null when read back.
        if (rankRecordingList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(rankRecordingList!!.size)
            rankRecordingList!!.forEach {
                dest.writeParcelable(it, flags)
            }
        }
        // The family model is written inline through its own writeToParcel instead of
        // writeParcelable, so no class name precedes it. The reader must therefore call its
        // CREATOR directly after the flag.
        if (recommendFamily == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            recommendFamily!!.writeToParcel(dest,0)
        }
        dest.writeString(callback)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserRankRspBean> = object : Parcelable.Creator<UserRankRspBean> {
            // Reads must follow the write order exactly, because a Parcel has no field names, only
            // a position that advances.
            override fun createFromParcel(source: Parcel): UserRankRspBean = with(source) {
                UserRankRspBean(
                        rankDesc = readString(),
                        shareInfo = readParcelable(UserRankRspBean::class.java.classLoader),
                        rankRecords = readParcelable(UserRankRspBean::class.java.classLoader),
                        rankRecordingList = if (readInt() != 0) {
                            // a leading flag marks a non-null list, followed by its size
                            val size = readInt()
                            ArrayList<Recordings>(size).apply {
                                // Each element is read with this class's class loader, which must
                                // be able to load Recordings.
                                repeat(size) { add(readParcelable(UserRankRspBean::class.java.classLoader)) }
                            }
                        } else null,
                        recommendFamily = if (readInt() != 0) ShareRecommendFamilyModel.CREATOR.createFromParcel(this) else null,
                        callback = readString()
                )
            }

            override fun newArray(size: Int): Array<UserRankRspBean?> = arrayOfNulls(size)
        }
    }
}
