/*
 * Holds one page of online users with noble and total counts and the next page number, parsed by
 * Gson and passed as a Parcelable. The parcel carries items first, then the three counts, and they
 * are read back in that order.
 */
package com.lorrenia.quasato.online.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.online.smgateway.bean.UserInfo

class OnlineUserListResponse() : Parcelable {

    @JvmField
    @SerializedName("items")
    var items: List<UserInfo>? = null

    @JvmField
    @SerializedName("noble_count")
    var nobleCount: Int = 0

    @JvmField
    @SerializedName("total_count")
    var totalCount: Int = 0

    @JvmField
    @SerializedName("next_page")
    var nextPage: Int = 0

    /**
     * Not written to the parcel, so an instance rebuilt from a Parcel has this null.
     */
    var ktvFamilyRoomPrivilege: KtvFamilyRoomPrivilege? = null

    constructor(parcel: Parcel) : this() {
        items = parcel.createTypedArrayList(UserInfo.CREATOR)
        nobleCount = parcel.readInt()
        totalCount = parcel.readInt()
        nextPage = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(items)
        parcel.writeInt(nobleCount)
        parcel.writeInt(totalCount)
        parcel.writeInt(nextPage)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that the Parcelable
     * framework looks up.
     */
    companion object CREATOR : Parcelable.Creator<OnlineUserListResponse> {
        override fun createFromParcel(parcel: Parcel): OnlineUserListResponse {
            return OnlineUserListResponse(parcel)
        }

        override fun newArray(size: Int): Array<OnlineUserListResponse?> {
            return arrayOfNulls(size)
        }
    }
}
