/*
 * Holds one room entry that Gson parses from JSON and that passes between Android components as a
 * Parcelable. writeToParcel writes the six strings, then the user block, then count.
 * CREATOR.createFromParcel reads them back in that exact order, so a field added on one side must
 * go in at the same position on the other.
 */
package com.lorrenia.quasato.familylib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.UserModel

data class FamilyRoomBean(
    @SerializedName("room_id")
    val id: String?,
    @SerializedName("deeplink")
    val deeplink: String?,
    @SerializedName("room_name")
    val title: String?,
    @SerializedName("room_cover_img")
    val cover: String?,
    @SerializedName("room_level_img")
    val level: String?,
    @SerializedName("song_name")
    val music: String?,
    @SerializedName("user_list")
    val users: List<UserModel>?,
    @SerializedName("online_user_num")
    val count: Int

) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(deeplink)
        parcel.writeString(title)
        parcel.writeString(cover)
        parcel.writeString(level)
        parcel.writeString(music)
        // A null list is written as flag 0 with no size, and an empty list as flag 1 then size 0,
        // so the reader can restore null and empty as different values; e.g. two users write 1, 2,
        // user, user.
        if (users != null) {
            parcel.writeInt(1)
            parcel.writeInt(users?.size ?: 0)
            users.forEach {
                parcel.writeParcelable(it, flags)
            }
        } else {
            parcel.writeInt(0)
        }
        // count is written last, so it is read only after the whole user block has been consumed.
        parcel.writeInt(count)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FamilyRoomBean> {
        override fun createFromParcel(parcel: Parcel): FamilyRoomBean {
            return FamilyRoomBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) ArrayList<UserModel>().apply {
                    // The size is read once, when the range is built, before any element is read.
                    // A user that reads back as null is dropped, so the rebuilt list can be
                    // shorter than the size that was written.
                    for (i in 0 until parcel.readInt()) {
                        parcel.readParcelable<UserModel>(FamilyRoomBean::class.java.classLoader)?.let {
                            add(it)
                        }
                    }
                } else null,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<FamilyRoomBean?> {
            return arrayOfNulls(size)
        }
    }
}
