/*
 * Holds one room task's data, filled by Gson from the JSON keys named in each SerializedName, and
 * passes it between Android components as a Parcelable. The parcel constructor reads fields in
 * exactly the order writeToParcel writes them, after the superclass has handled its own part, so
 * both lists must be changed together. clone gives a shallow copy, or a fresh default instance if
 * cloning is refused, and getMovieLocalFileName derives a file name from showSvga.
 */
package com.lorrenia.ktvlib.bean.RoomTaskBean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.online.bean.RoomTaskProccesorBean

class RoomTaskBean : RoomTaskProccesorBean, Parcelable {
    @JvmField
    @SerializedName("level_icon")
    var levelIcon: String? = ""

    @JvmField
    @SerializedName("show_svga")
    var showSvga = ""

    @JvmField
    @SerializedName("is_play")
    var isPlay: Int = ANIM_NOT_PLAY

    @JvmField
    @SerializedName("redirect_url")
    var redirectUrl: String? = ""

    @JvmField
    @SerializedName("status")
    var status: Int = -1

    @JvmField
    @SerializedName("dynamic_level_icon")
    var dynamicLevelIcon: String? = ""

    @JvmField
    @SerializedName("task_id")
    var taskId: Int = 0

    @JvmField
    @SerializedName("level")
    var level: Int = 0

    @JvmField
    @SerializedName("category")
    var category: Int = 0

    @JvmField
    @SerializedName("reward_object")
    var rewardObject: Int = 0

    @JvmField
    @SerializedName("has_next")
    var hasNext: Int = 0

    constructor() : super()

    /**
     * super(parcel) must run first so the superclass reads its own fields before this class reads
     * its own. A null string read back for showSvga becomes "", because that field is non-null.
     */
    constructor(parcel: Parcel) : super(parcel) {
        taskId = parcel.readInt()
        level = parcel.readInt()
        levelIcon = parcel.readString()
        showSvga = parcel.readString() ?: ""
        category = parcel.readInt()
        rewardObject = parcel.readInt()
        isPlay = parcel.readInt()
        hasNext = parcel.readInt()
        redirectUrl = parcel.readString()
        dynamicLevelIcon = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The superclass data is written first, which matches the read order in the parcel
        // constructor.
        super.writeToParcel(parcel, flags)
        parcel.writeInt(taskId)
        parcel.writeInt(level)
        parcel.writeString(levelIcon)
        parcel.writeString(showSvga)
        parcel.writeInt(category)
        parcel.writeInt(rewardObject)
        parcel.writeInt(isPlay)
        parcel.writeInt(hasNext)
        parcel.writeString(redirectUrl)
        parcel.writeString(dynamicLevelIcon)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * super.clone copies the fields shallowly. If it throws CloneNotSupportedException, the result
     * is a new default RoomTaskBean and not a copy of this one.
     */
    override fun clone(): Any {
        var task: RoomTaskBean
        try {
            task = super.clone() as RoomTaskBean
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
            task = RoomTaskBean()
        }

        return task
    }

    /**
     * Returns everything after the first "/" in showSvga, so "anim/level3.svga" gives
     * "level3.svga" and "a/b/c.svga" gives "b/c.svga". With no "/", indexOf is -1 and substring(0)
     * returns the whole string. An empty showSvga gives "".
     */
    fun getMovieLocalFileName(): String {
        var fileName = ""
        if (!TextUtils.isEmpty(showSvga)) {
            val url = showSvga
            fileName = url.substring(url.indexOf("/") + 1)
        }
        return fileName
    }

    companion object {
        @JvmField
        val ANIM_NOT_PLAY = 0
        const val ANIM_IS_PLAY = 1
        /**
         * Android uses CREATOR to rebuild instances, and createFromParcel hands the parcel to the
         * parcel constructor.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<RoomTaskBean> = object : Parcelable.Creator<RoomTaskBean> {
            override fun createFromParcel(src: Parcel): RoomTaskBean {
                return RoomTaskBean(src)
            }

            override fun newArray(size: Int): Array<RoomTaskBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
