/*
 * Holds a guardian payload parsed by Gson and passed between Android components as a Parcelable.
 * GuardianBean carries floats whose getters clamp low values, plus an array of UserBean entries.
 * Each UserBean stamps the boot-relative clock when built and derives its expiry from a duration
 * string. Both classes write and read parcel fields in one fixed order, with UserBean adding its
 * own fields after UserModel's, so a new field must go at the same position on both sides.
 */
package com.lorrenia.quasato.online.bean

import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.UserModel
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.TimeZone

class GuardianBean() : Parcelable {
    @JvmField
    @SerializedName("current")
    var current: Float = 0.toFloat()

    @JvmField
    @SerializedName("angels")
    var angels: Array<UserBean>? = null

    /**
     * The backing field keeps the raw value and only the getter clamps, so a server value of -3
     * reads as 0; increment likewise reads at least 1, so 0.5 reads as 1, while current and angels
     * pass through unclamped.
     */
    @SerializedName("discount")
    var discount: Float = 0.toFloat()
        get() = Math.max(0f, field)

    @SerializedName("increment")
    var increment: Float = 0.toFloat()
        get() = Math.max(1f, field)

    @SerializedName("star_light")
    var starLight: Float = 0.toFloat()
        get() = Math.max(0f, field)

    @SerializedName("gold")
    var gold: Float = 0.toFloat()
        get() = Math.max(0f, field)

    /**
     * The read order must match writeToParcel exactly: angels, discount, increment, starLight,
     * gold, current. The writes go through the clamping getters, so a stored increment of 0 comes back as
     * 1.
     */
    constructor(parcel: Parcel) : this() {
        angels = parcel.createTypedArray(UserBean.CREATOR)
        discount = parcel.readFloat()
        increment = parcel.readFloat()
        starLight = parcel.readFloat()
        gold = parcel.readFloat()
        current = parcel.readFloat()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedArray(angels, flags)
        parcel.writeFloat(discount)
        parcel.writeFloat(increment)
        parcel.writeFloat(starLight)
        parcel.writeFloat(gold)
        parcel.writeFloat(current)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Extends UserModel with price, roles and a validity window; timestamp is taken on the
     * elapsedRealtime clock, which counts from boot, so it compares only with readings from the
     * same boot.
     */
    class UserBean : UserModel {
        @JvmField
        @SerializedName("price")
        var price: Float = 0f

        @SerializedName("roles")
        var roles: ArrayList<Int>? = ArrayList()

        @JvmField
        @SerializedName("duration")
        var duration: String? = null

        @JvmField
        val timestamp: Long

        constructor() {
            timestamp = SystemClock.elapsedRealtime()
        }

        /**
         * super reads UserModel's fields first, then timestamp, duration and roles follow in
         * writeToParcel's order; the parceled timestamp is kept rather than re-stamped, so the
         * window survives the trip, and as? yields null if the read value is not an ArrayList.
         */
        constructor(dst: Parcel) : super(dst) {
            timestamp = dst.readLong()
            duration = dst.readString()
            @Suppress("UNCHECKED_CAST")
            roles = dst.readArrayList(Int::class.java.classLoader) as? ArrayList<Int>
        }

        /**
         * Copies profile fields from any UserModel and starts a fresh window now, with a fixed
         * duration in milliseconds; price and roles keep their defaults.
         */
        constructor(src: UserModel) {
            userID = src.userID
            avatar = src.avatar
            coverImage = src.coverImage
            stageName = src.stageName
            vipLevel = src.vipLevel
            gender = src.gender
            recordingCount = src.recordingCount
            followerCount = src.followerCount
            followeeCount = src.followeeCount
            signature = src.signature
            isFollowed = src.isFollowed
            verifiedInfo = src.verifiedInfo
            starlight = src.starlight
            wealth = src.wealth
            backgroundImage = src.backgroundImage
            isVip = src.isVip
            vipLevel = src.vipLevel
            timestamp = SystemClock.elapsedRealtime()
            duration = "86400000"
        }

        /**
         * True only while now lies between timestamp and expires inclusive: with timestamp 5000
         * and duration "60000", it holds from 5000 to 65000.
         */
        val valid: Boolean
            get() = SystemClock.elapsedRealtime() >= timestamp && SystemClock.elapsedRealtime() <= expires

        // duration is either a length in milliseconds or a GMT date string
        val expires: Long
            get() {
                val millis = duration?.toLongOrNull()
                return if (millis != null) {
                    timestamp + millis
                } else {
                    try {
                        val df = SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss", java.util.Locale.ENGLISH)
                        df.timeZone = TimeZone.getTimeZone("GMT")
                        // A null duration parses as an empty string, which throws ParseException
                        // and yields 0, so valid turns false.
                        val gmt = df.parse(duration ?: "").time
                        // Moves the wall-clock date onto the elapsedRealtime scale: elapsed 5000,
                        // wall time 1000000 and a parsed 1060000 give 5000 + 1060000 - 1000000 =
                        // 65000.
                        SystemClock.elapsedRealtime() + gmt - System.currentTimeMillis()
                    } catch (e: ParseException) {
                        0L
                    }
                }
            }

        override fun writeToParcel(dst: Parcel, flags: Int) {
            super.writeToParcel(dst, flags)
            dst.writeLong(timestamp)
            dst.writeString(duration)
            dst.writeList(roles)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<UserBean> = object : Parcelable.Creator<UserBean> {
                override fun createFromParcel(parcel: Parcel): UserBean {
                    return UserBean(parcel)
                }

                override fun newArray(size: Int): Array<UserBean?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GuardianBean> = object : Parcelable.Creator<GuardianBean> {
            override fun createFromParcel(parcel: Parcel): GuardianBean {
                return GuardianBean(parcel)
            }

            override fun newArray(size: Int): Array<GuardianBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
