/*
 * Carries guardian data that Gson fills from JSON and that moves between Android components as a
 * Parcelable: UserBean entries plus four float values, three of them clamped by their getters.
 * Each UserBean stamps SystemClock.elapsedRealtime on creation and derives an expiry on that same
 * clock from its duration string, and valid tests the current time against that window. Parcel
 * reads must mirror the writes field for field.
 */
package com.lorrenia.quasato.ktv.bean

import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.UserModel
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class GuardianBean() : Parcelable {

    @SerializedName("angels")
    @JvmField
    var angels: Array<UserBean>? = null

    /**
     * Gson writes the backing field directly, so a negative value from JSON is stored but read
     * back as 0; for example, -3.5 reads as 0.
     */
    @SerializedName("discount")
    var discount = 0F
        get() {
            return Math.max(0F, field)
        }

    /**
     * Reads never go below 1: a stored 0 or 0.5 both read as 1, so the default value also reads as
     * 1.
     */
    @SerializedName("increment")
    var increment = 0F
        get() {
            return Math.max(1F, field)
        }

    @SerializedName("star_light")
    var starLight = 0F
        get() {
            return Math.max(0F, field)
        }

    /**
     * Unlike the three fields above, current has no clamping getter and is parceled exactly as
     * stored.
     */
    @SerializedName("current")
    @JvmField
    var current = 0F

    /**
     * The read order must match writeToParcel: angels, discount, increment, starLight, current. Values are
     * written through the getters, so clamped values are what get parceled.
     */
    constructor(src: Parcel) : this() {
        angels = src.createTypedArray(UserBean.CREATOR)
        discount = src.readFloat()
        increment = src.readFloat()
        starLight = src.readFloat()
        current = src.readFloat()
    }

    override fun writeToParcel(dst: Parcel, flags: Int) {
        dst.writeTypedArray(angels, flags)
        dst.writeFloat(discount)
        dst.writeFloat(increment)
        dst.writeFloat(starLight)
        dst.writeFloat(current)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GuardianBean> = object : Parcelable.Creator<GuardianBean> {
            override fun createFromParcel(src: Parcel): GuardianBean {
                return GuardianBean(src)
            }

            override fun newArray(size: Int): Array<GuardianBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Guardian user entry whose validity window is measured on SystemClock.elapsedRealtime, the
     * clock that resets on reboot.
     */
    class UserBean : RoomBean.RoomUserModel {

        @SerializedName("roles")
        var roles: ArrayList<Int>? = arrayListOf()

        @SerializedName("duration")
        @JvmField
        var duration: String? = null

        @SerializedName("price")
        @JvmField
        var price: Float = 0F

        /**
         * Set to the current elapsed time by the no-arg and UserModel constructors and restored
         * from the parcel, so an unparceled entry keeps its original start time.
         */
        @JvmField
        val timestamp: Long

        constructor() : super() {
            timestamp = SystemClock.elapsedRealtime()
        }

        /**
         * Reads follow the parent's fields in the order writeToParcel writes them: timestamp, then
         * duration, then roles.
         */
        constructor(src: Parcel) : super(src) {
            timestamp = src.readLong()
            duration = src.readString()
            // If writeList wrote a null list, this returns null and roles stays null.
            val rolesCache = src.readArrayList(Int::class.java.classLoader)
            roles = if (rolesCache is ArrayList<*>) {
                rolesCache as ArrayList<Int>?
            } else null
        }

        /**
         * Copies the profile fields from a UserModel and starts the validity window at creation
         * time; roles keeps its empty default and price stays 0.
         */
        constructor(src: UserModel) {
            this.userID = src.userID
            this.avatar = src.avatar
            this.coverImage = src.coverImage
            this.stageName = src.stageName
            this.vipLevel = src.vipLevel
            this.gender = src.gender
            this.recordingCount = src.recordingCount
            this.followerCount = src.followerCount
            this.followeeCount = src.followeeCount
            this.signature = src.signature
            this.isFollowed = src.isFollowed
            this.verifiedInfo = src.verifiedInfo
            this.starlight = src.starlight
            this.wealth = src.wealth
            this.backgroundImage = src.backgroundImage
            this.isVip = src.isVip
            this.vipLevel = src.vipLevel

            timestamp = SystemClock.elapsedRealtime()
            //最长有效期一天
            duration = "86400000"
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

        /**
         * A numeric duration is an offset in milliseconds from timestamp: a timestamp of 5000 with
         * duration "86400000" gives 86405000. Any other value is parsed as a GMT date and moved
         * onto the elapsed-realtime clock.
         */
        val expires: Long
            get() {
                return duration?.toLongOrNull()?.let {
                    timestamp + it
                } ?: run {
                    try {
                        val sdf = SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss", Locale.ENGLISH)
                        sdf.timeZone = TimeZone.getTimeZone("GMT")
                        // A null duration makes the getter return 0, and so does an unparseable
                        // one in the catch below; an expiry of 0 is never valid.
                        val gmtDate = sdf.parse(duration ?: return 0)
                        // Shifts wall-clock time onto elapsed time: a date 10000 ms after
                        // currentTimeMillis becomes elapsedRealtime + 10000.
                        gmtDate.time + SystemClock.elapsedRealtime() - System.currentTimeMillis()
                    } catch (e: ParseException) {
                        0
                    }
                }
            }

        /**
         * True only while the current elapsed time lies between timestamp and expires, both ends
         * included, so a timestamp above the current elapsed time also makes the entry invalid.
         */
        val valid: Boolean
            get() {
                return SystemClock.elapsedRealtime() >= timestamp && SystemClock.elapsedRealtime() <= expires
            }


        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<UserBean> = object : Parcelable.Creator<UserBean> {
                override fun createFromParcel(src: Parcel): UserBean {
                    return UserBean(src)
                }

                override fun newArray(size: Int): Array<UserBean?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }
}
