/*
 * Carries one gift-challenge snapshot: ids, score, result code, the owning and operating users,
 * and a nested GiftChallengeInfo. parseProto fills it from a RoomMessages.SummarySnapshot and
 * builds a fresh GiftChallengeInfo from the snapshot's info. writeToParcel and CREATOR mirror each
 * other field by field after a leading marker, so a new field must go into both at the same
 * position.
 */
package com.lorrenia.quasato.online.smgateway.bean

import android.os.Parcel
import android.os.Parcelable

import com.lorrenia.framework.smgateway.chat.RoomMessages

class GiftChallengeItem : Parcelable {
    var challengeId: Long = 0L // 挑战礼物ID
    var roomId: Long = 0L // 挑战房间号
    @JvmField
    var info: GiftChallengeInfo? = null
    @JvmField
    var currentScore: Int = 0 // 当前得分
    /**
     * The RESULT_* constants in the companion name these four codes.
     */
    var challengeResult: Int = 0 // 0：进行中，1：挑战成功，2：挑战失败，3：挑战关闭
    var userId: Long = 0L
    var userName: String? = null
    var opUserId: Long = 0L // 挑战操作人Uid
    var opUserName: String? = null // 挑战操作人名称

    /**
     * A presence marker goes into the parcel, followed by ids, scores, names and info.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
        parcel.writeLong(challengeId)
        parcel.writeLong(roomId)
        // writeParcelable records the nested object's class so the reader can rebuild it through
        // GiftChallengeInfo.CREATOR; a null info is written as null.
        parcel.writeParcelable(info as? Parcelable, flags)
        parcel.writeInt(currentScore)
        parcel.writeInt(challengeResult)
        parcel.writeLong(userId)
        parcel.writeString(userName)
        parcel.writeLong(opUserId)
        parcel.writeString(opUserName)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun parseProto(challengeItem: RoomMessages.SummarySnapshot): GiftChallengeItem {
        challengeId = challengeItem.challengeId
        roomId = challengeItem.roomId
        info = GiftChallengeInfo().parseProto(challengeItem.info)
        currentScore = challengeItem.currentScore
        challengeResult = challengeItem.challengeResult
        userId = challengeItem.userId
        userName = challengeItem.userName
        opUserId = challengeItem.opUserId
        opUserName = challengeItem.opUserName
        return this
    }

    companion object {
        const val RESULT_ONGOING = 0
        const val RESULT_SUCCESS = 1
        const val RESULT_FAILURE = 2
        const val RESULT_CLOSURE = 3

        @JvmField
        val CREATOR = object : Parcelable.Creator<GiftChallengeItem> {
            override fun createFromParcel(parcel: Parcel): GiftChallengeItem? {
                // A zero marker returns null without reading any further fields.
                return if (parcel.readInt() != 0) GiftChallengeItem().apply {
                    challengeId = parcel.readLong()
                    roomId = parcel.readLong()
                    // This class's loader is passed so the nested GiftChallengeInfo class can be
                    // resolved; a result of any other type becomes null through the safe cast.
                    info = parcel.readParcelable<Parcelable>(GiftChallengeItem::class.java.classLoader) as? GiftChallengeInfo
                    currentScore = parcel.readInt()
                    challengeResult = parcel.readInt()
                    userId = parcel.readLong()
                    userName = parcel.readString()
                    opUserId = parcel.readLong()
                    opUserName = parcel.readString()
                } else null
            }

            override fun newArray(n: Int): Array<GiftChallengeItem?> {
                return arrayOfNulls(n)
            }
        }
    }
}
