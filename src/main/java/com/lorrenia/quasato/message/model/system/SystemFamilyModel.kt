/*
 * Carries a family system message (message items, a callback string, pending join requesters and
 * their count) and passes it between Android components as a Parcelable, with JSON names set by
 * Gson annotations. The init block reads the fields back in the same order writeToParcel writes
 * them. CREATOR rebuilds each instance through the parcel constructor. MessageJoinBean is a plain
 * holder that pairs the requester list with its count.
 */
package com.lorrenia.quasato.message.model.system

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.user.model.UserModel

class SystemFamilyModel(parcel: Parcel) : Parcelable {

    @SerializedName("items")
    @JvmField
    var items: ArrayList<MessageItemBean>? = null
    @SerializedName("callback")
    @JvmField
    var callback: String? = null
    @SerializedName("join_req")
    @JvmField
    var familyJoinUsers: ArrayList<UserModel>? = null
    @SerializedName("application_num")
    @JvmField
    var joinUserNum: Int? = 0


    /**
     * The read order must match writeToParcel exactly (items, callback, familyJoinUsers,
     * joinUserNum). Changing only one side shifts every later read onto the wrong field.
     */
    init {
        items = parcel.readArrayList(MessageItemBean::class.java.classLoader) as? ArrayList<MessageItemBean>
        callback = parcel.readString()
        familyJoinUsers = parcel.createTypedArrayList(UserModel)
        // writeValue records a null count, so null comes back as null rather than 0. The as? cast
        // also gives null for any value that is not an Int.
        joinUserNum = parcel.readValue(Int::class.java.classLoader) as? Int
    }


    class MessageJoinBean(familyJoinUsers: ArrayList<UserModel>?, joinUserNum: Int?) {
        @JvmField
        var familyJoinUsers = familyJoinUsers
        @JvmField
        var joinUserNum = joinUserNum
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(items)
        parcel.writeString(callback)
        parcel.writeTypedList(familyJoinUsers)
        parcel.writeValue(joinUserNum)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SystemFamilyModel> {
        override fun createFromParcel(parcel: Parcel): SystemFamilyModel {
            return SystemFamilyModel(parcel)
        }

        override fun newArray(size: Int): Array<SystemFamilyModel?> {
            return arrayOfNulls(size)
        }
    }
}
