/*
 * Holds one gift sing-challenge update and moves it between a RoomMessages.ChallengeInfo proto and
 * an Android Parcel. parseProto copies the four fields from the proto and returns the same
 * instance, so it can be chained after the constructor. writeToParcel and CREATOR must keep the
 * same field order after the leading marker int.
 */
package com.lorrenia.quasato.online.smgateway.bean

import android.os.Parcel
import android.os.Parcelable

import com.lorrenia.framework.smgateway.chat.RoomMessages

/**
 * 大礼物-抢唱 更新消息体
 */
class GiftChallengeInfo : Parcelable {

    @JvmField
    var challengeTime: Int = 0 // 抢唱时长

    @JvmField
    var challengeScore: Int = 0 // 当前挑战得分
    /**
     * The companion constant FAIL_TYPE_STOP_SING names the value 1.
     */
    var failType: Int = 0 // 1，终止演唱
    var isRepeat: Boolean = false

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A marker int is written first, then every field; the creator reads them back in the
        // same order.
        parcel.writeInt(1)
        parcel.writeInt(challengeTime)
        parcel.writeInt(challengeScore)
        parcel.writeInt(failType)
        // The Boolean travels as an int, 1 for true and 0 for false; the reader treats any
        // non-zero value as true.
        parcel.writeInt(if (isRepeat) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun parseProto(challengeInfo: RoomMessages.ChallengeInfo): GiftChallengeInfo {
        challengeTime = challengeInfo.challengeTime
        challengeScore = challengeInfo.challengeScore
        failType = challengeInfo.failType
        isRepeat = challengeInfo.isRepeat
        return this
    }

    companion object {
        const val FAIL_TYPE_STOP_SING = 1

        @JvmField
        val CREATOR = object : Parcelable.Creator<GiftChallengeInfo> {
            override fun createFromParcel(parcel: Parcel): GiftChallengeInfo? {
                // A non-zero marker is followed by the field values; zero yields null.
                if (parcel.readInt() == 0) return null
                val info = GiftChallengeInfo()
                info.challengeTime = parcel.readInt()
                info.challengeScore = parcel.readInt()
                info.failType = parcel.readInt()
                info.isRepeat = parcel.readInt() != 0
                return info
            }

            override fun newArray(n: Int): Array<GiftChallengeInfo?> {
                return arrayOfNulls(n)
            }
        }
    }
}
