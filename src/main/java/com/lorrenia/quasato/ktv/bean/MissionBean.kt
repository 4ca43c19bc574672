/*
 * Holds a mission entry from JSON that can be parceled and refreshed in place. Its validity window
 * runs on SystemClock.elapsedRealtime: timestamp marks the start, duration yields expires, and
 * valid checks the current time against these unless expires equals EXPIRES_NO_LIMIT. update
 * merges a newer bean and restarts the window whenever a new duration arrives. isVisibleAt tests
 * visibility as a bit mask of the VISIBLE_AT flags.
 */
package com.lorrenia.quasato.ktv.bean

import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class MissionBean : Parcelable {

    /**
     * Set only from JSON or from a parcel; update leaves it unchanged.
     */
    @SerializedName("id")
    var id: Int = 0
        private set

    @SerializedName("layout")
    @JvmField
    var layout: String? = LAYOUT_VERTICAL

    @SerializedName("visibility")
    @JvmField
    var visibility: Int? = null

    @SerializedName("badge")
    @JvmField
    var badge: String? = null

    @SerializedName("logo")
    @JvmField
    var logo: String? = null

    @SerializedName("items")
    @JvmField
    var items: List<Item>? = null

    @SerializedName("duration")
    @JvmField
    var duration: String? = null

    @SerializedName("url")
    @JvmField
    var url: String? = null

    @JvmField
    var timestamp: Long = 0

    /**
     * Gson calls this no-arg constructor, so a deserialized mission starts its window at parse
     * time.
     */
    constructor() {
        timestamp = SystemClock.elapsedRealtime()
    }

    constructor(src: Parcel) {
        id = src.readInt()
        // Writing maps null to 0 and reading maps 0 back to null, so 0 and null cannot be told
        // apart after a round trip; isVisibleAt returns false for both.
        visibility = src.readInt().takeIf {
            it != 0
        }
        badge = src.readString()
        logo = src.readString()
        layout = src.readString()
        items = src.createTypedArrayList(Item.CREATOR)
        duration = src.readString()
        url = src.readString()
        timestamp = src.readLong()
    }

    /**
     * Copies each non-null field of new and keeps the current value wherever new has null. layout
     * is copied even when null, and id is never copied.
     */
    fun update(new: MissionBean) {
        new.visibility?.let {
            visibility = it
        }
        new.badge?.let {
            badge = it
        }
        new.logo?.let {
            logo = it
        }
        layout = new.layout
        new.items?.let {
            items = it
        }
        new.duration?.let {
            duration = it
            // A fresh duration counts from the moment of the update, not from when new was
            // created.
            timestamp = SystemClock.elapsedRealtime()
        }
        new.url?.let {
            url = it
        }
    }

    /**
     * EXPIRES_NO_LIMIT means always valid. Otherwise the current elapsed time must lie between
     * timestamp and expires, both ends included, so an expiry of 0 is never valid.
     */
    val valid: Boolean
        get() = expires == EXPIRES_NO_LIMIT || SystemClock.elapsedRealtime() >= timestamp && SystemClock.elapsedRealtime() <= expires

    val expires: Long
        get() = duration?.toLongOrNull()?.let { time ->
            when {
                // Negative numbers pass through unchanged, so "-1" yields EXPIRES_NO_LIMIT and any
                // other negative value never validates. A positive number is a millisecond offset:
                // a timestamp of 2000 plus "60000" gives 62000.
                time < 0 -> time
                else -> timestamp + time
            }
        } ?: run {
            try {
                val sdf = SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss", Locale.ENGLISH)
                sdf.timeZone = TimeZone.getTimeZone("GMT")
                // A null or unparseable duration throws here and the catch returns 0. A parsed
                // date is moved onto the elapsed-realtime clock by adding the gap between the two
                // clocks.
                val gmtDate = sdf.parse(duration)
                gmtDate.time + SystemClock.elapsedRealtime() - System.currentTimeMillis()
            } catch (e: Exception) {
                0
            }
        }

    fun isVisibleAt(visibility: Int): Boolean {
        // For example, visibility 3 masked with VISIBLE_AT_ROOM (2) gives 2, so the result is
        // true; visibility 1 gives 0, so false; a null visibility gives false.
        return this.visibility?.and(visibility)?.let {
            it != 0
        } ?: false
    }

    /**
     * The order must match the Parcel constructor exactly: id, visibility, badge, logo, layout,
     * items, duration, url, timestamp.
     */
    override fun writeToParcel(dst: Parcel, flags: Int) {
        dst.writeInt(id)
        dst.writeInt(visibility ?: 0)
        dst.writeString(badge)
        dst.writeString(logo)
        dst.writeString(layout)
        dst.writeTypedList(items)
        dst.writeString(duration)
        dst.writeString(url)
        dst.writeLong(timestamp)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        const val VISIBLE_AT_LIST = 1
        /**
         * Bit flags combined in visibility: list is bit 0 and room is bit 1, so 3 means both.
         */
        const val VISIBLE_AT_ROOM = 1 shl 1
        const val LAYOUT_VERTICAL = "v"
        const val LAYOUT_HORIZONTAL = "h"

        const val EXPIRES_NO_LIMIT = -1L

        @JvmField
        val CREATOR: Parcelable.Creator<MissionBean> = object : Parcelable.Creator<MissionBean> {
            override fun createFromParcel(src: Parcel): MissionBean {
                return MissionBean(src)
            }

            override fun newArray(size: Int): Array<MissionBean?> {
                return arrayOfNulls(size)
            }
        }


    }


    /**
     * Icon and text pair, parceled as two strings in that order.
     */
    class Item() : Parcelable {

        @SerializedName("icon")
        @JvmField
        var icon: String? = null

        @SerializedName("text")
        @JvmField
        var text: String? = null

        constructor(src: Parcel) : this() {
            icon = src.readString()
            text = src.readString()
        }

        override fun writeToParcel(dst: Parcel, flags: Int) {
            dst.writeString(icon)
            dst.writeString(text)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Item> = object : Parcelable.Creator<Item> {
                override fun createFromParcel(src: Parcel): Item {
                    return Item(src)
                }

                override fun newArray(size: Int): Array<Item?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }
}
