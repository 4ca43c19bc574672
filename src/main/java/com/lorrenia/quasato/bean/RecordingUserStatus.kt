/*
 * Describes one room parsed by Gson: its id, numeric room type, online count, texts, links,
 * images, member list, owner and level. It is passed between components as a Parcelable. The
 * companion object does two jobs: it is the Parcel creator, and it holds the room-type codes that
 * getRoomTypeObj turns into names. The Parcel constructor reads the thirteen fields in exactly the
 * order writeToParcel writes them, so adding or moving a field means changing both places the same
 * way.
 */
package com.lorrenia.quasato.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class RecordingUserStatus() : Parcelable {

    /**
     * The ROOM_TYPE_ codes are the integer values compared against room_type.
     */
    companion object CREATOR : Parcelable.Creator<RecordingUserStatus> {
        const val ROOM_TYPE_KTV = 0

        const val ROOM_TYPE_LIVE = 1

        const val ROOM_TYPE_VOCAL = 2

        override fun createFromParcel(parcel: Parcel): RecordingUserStatus {
            return RecordingUserStatus(parcel)
        }

        override fun newArray(size: Int): Array<RecordingUserStatus?> {
            return arrayOfNulls(size)
        }
    }

    @JvmField
    @SerializedName("id")
    var id: Long? = 0
    @JvmField
    @SerializedName("room_type")
    var roomType: Int? = 0
    @JvmField
    @SerializedName("online_num")
    var onlineNum: Int? = 0
    @JvmField
    @SerializedName("deeplink")
    var deeplink: String? = null
    @JvmField
    @SerializedName("title")
    var title: String? = null
    @JvmField
    @SerializedName("desc")
    var desc: String? = null
    @JvmField
    @SerializedName("room_cover_img")
    var roomCoverImg: String? = null
    @JvmField
    @SerializedName("user_list")
    var userList: List<RecordingUser>? = null
    @JvmField
    @SerializedName("user_id")
    var userId: String? = null
    @JvmField
    @SerializedName("user_name")
    var userName: String? = null
    /**
     * Read from the JSON key profile_image, unlike RecordingUser, which uses profile_img.
     */
    @JvmField
    @SerializedName("profile_image")
    var userAvatar: String? = null
    @JvmField
    @SerializedName("room_level")
    var roomLevel: Int? = 0
    @JvmField
    @SerializedName("room_level_img")
    var roomLevelImg: String? = null

    /**
     * Maps roomType to a lowercase name; for example, 1 gives "live" and 2 gives "vocal". A null
     * or unlisted code falls to the else branch and returns an empty string.
     */
    fun getRoomTypeObj(): String {
        return when (roomType) {
            ROOM_TYPE_LIVE -> "live"
            ROOM_TYPE_KTV -> "ktv"
            ROOM_TYPE_VOCAL -> "vocal"
            else -> ""
        }
    }

    /**
     * Nullable numbers go through readValue with a safe cast, so a null written by writeValue
     * comes back as null instead of failing.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Long::class.java.classLoader) as? Long
        roomType = parcel.readValue(Int::class.java.classLoader) as? Int
        onlineNum = parcel.readValue(Int::class.java.classLoader) as? Int
        deeplink = parcel.readString()
        title = parcel.readString()
        desc = parcel.readString()
        roomCoverImg = parcel.readString()
        // Passing RecordingUser uses its companion as the creator; a list written as null makes
        // createTypedArrayList return null.
        userList = parcel.createTypedArrayList(RecordingUser)
        userId = parcel.readString()
        userName = parcel.readString()
        userAvatar = parcel.readString()
        roomLevel = parcel.readValue(Int::class.java.classLoader) as? Int
        roomLevelImg = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(roomType)
        parcel.writeValue(onlineNum)
        parcel.writeString(deeplink)
        parcel.writeString(title)
        parcel.writeString(desc)
        parcel.writeString(roomCoverImg)
        parcel.writeTypedList(userList)
        parcel.writeString(userId)
        parcel.writeString(userName)
        parcel.writeString(userAvatar)
        parcel.writeValue(roomLevel)
        parcel.writeString(roomLevelImg)
    }

    override fun describeContents(): Int {
        return 0
    }


}
